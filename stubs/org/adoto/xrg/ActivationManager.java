// Stand-in for the activation library. No activation server can be had: activate() reports the app
// id on logcat and tells the listener, with true only for the first activation of this install.
package org.adoto.xrg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.interlaken.core.AppEnv;

public class ActivationManager {
    private static ActivateListener listener;
    private static AppIdProvider appIdProvider;

    public static void setActivateListener(ActivateListener activateListener) {
        listener = activateListener;
    }

    public static void setAppIdProvider(AppIdProvider provider) {
        appIdProvider = provider;
    }

    public static void activate() {
        SharedPreferences prefs = AppEnv.getContext().getSharedPreferences("activation", Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("activated", false);
        prefs.edit().putBoolean("activated", true).apply();
        Log.i("ActivationManager", "activate appId=" + (appIdProvider != null ? appIdProvider.getAppId() : null)
                + " first=" + first);
        if (listener != null) {
            listener.onActivateSuccess(first);
        }
    }
}
