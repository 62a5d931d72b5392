// Stand-in for the zeus HTTP library's callback: told on the loader's worker thread.
package org.zeus;

public interface RequestCallback<T> {
    void onFailure(Exception exception);

    void onSuccess(Response<T> response);
}
