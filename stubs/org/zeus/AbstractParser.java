// Stand-in for the zeus HTTP library's parser type: turns a response body into the caller's data.
package org.zeus;

public abstract class AbstractParser<T> {
    public abstract T parse(String body) throws Exception;
}
