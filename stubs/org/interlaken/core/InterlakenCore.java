// Stand-in for the interlaken core library's facade: hands on to AppEnv.
package org.interlaken.core;

import android.content.Context;

public class InterlakenCore {
    public static Context getContext() {
        return AppEnv.getContext();
    }

    public static String getClientId() {
        return AppEnv.getClientId();
    }

    public static String getAppId() {
        return AppEnv.getAppKey();
    }
}
