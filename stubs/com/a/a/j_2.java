// Stand-in for the image-loading library's loader: a(url).a(view) downloads the URL's image on a
// worker thread, decodes it with BitmapFactory and sets it on the view on the main thread.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class j_2 {
    private static final String TAG = "j_2";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public a_2 a(String url) {
        return new a_2(url);
    }

    public class a_2 {
        private final String url;

        a_2(String url) {
            this.url = url;
        }

        public void a(final ImageView view) {
            Log.i(TAG, "load " + url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap;
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        Log.i(TAG, "failed " + url + " " + e);
                        return;
                    }
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }, TAG).start();
        }
    }
}
