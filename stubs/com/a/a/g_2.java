// Stand-in for the image-loading library's entry point: gives the app's image loader.
package com.a.a;

import android.content.Context;

public class g_2 {
    private static j_2 loader;

    public static synchronized j_2 a(Context context) {
        if (loader == null) {
            loader = new j_2();
        }
        return loader;
    }
}
