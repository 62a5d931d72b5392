// Stand-in for the interlaken core library's app environment: keeps the app context and gives the
// app's own values (client id, key, build, channel, language) read from the app itself.
package org.interlaken.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

import org.alex.analytics.AnalyticsSdk;

public class AppEnv {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("interlaken_env", Context.MODE_PRIVATE);
    }

    /** A random id made on first use and kept in preferences, so it survives calls and processes. */
    public static synchronized String getClientId() {
        String id = prefs().getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("client_id", id).commit();
        }
        return id;
    }

    public static String getNewClientId() {
        return getClientId();
    }

    /** The app's meta-data value APP_KEY, else its package name. */
    public static String getAppKey() {
        String key = meta("APP_KEY");
        return key != null ? key : context.getPackageName();
    }

    public static String getBuild() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's meta-data value CHANNEL_ID, else "". */
    public static String getChannelId() {
        String channel = meta("CHANNEL_ID");
        return channel != null ? channel : "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public static void setMode(String mode) {
        prefs().edit().putString("mode", mode).apply();
        Log.i("AppEnv", "mode " + mode);
    }

    public static void logEvent(int logId, int eventId, Bundle bundle) {
        AnalyticsSdk.getLogger("log" + logId).logEvent(eventId, bundle);
    }

    private static String meta(String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(name) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
