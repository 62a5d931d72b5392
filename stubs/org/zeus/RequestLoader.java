// Stand-in for the zeus HTTP library's loader: sends the request with HttpURLConnection on a
// worker thread, hands the body to the parser and tells the callback there.
package org.zeus;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class RequestLoader<T> {
    private static final String TAG = "RequestLoader";
    private final AbstractRequest request;
    private final AbstractParser<T> parser;

    public RequestLoader(Context context, AbstractRequest request, AbstractParser<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    public void load(final RequestCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<T> response = new Response<>();
                try {
                    response.data = parser.parse(get(request.getRequestUrl()));
                } catch (Exception e) {
                    Log.i(TAG, "failed " + e);
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(response);
            }
        }, TAG).start();
    }

    private static String get(String url) throws Exception {
        Log.i(TAG, "GET " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toString(in, "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
