// Stand-in for the zeus HTTP library's request type: a request names the URL it is sent to.
package org.zeus;

public abstract class AbstractRequest {
    public abstract String getRequestUrl();
}
