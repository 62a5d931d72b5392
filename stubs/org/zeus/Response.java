// Stand-in for the zeus HTTP library's response: the parsed data of a loaded request.
package org.zeus;

public class Response<T> {
    public T data;
}
