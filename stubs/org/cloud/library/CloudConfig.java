// Stand-in for the cloud config library's attribute reader: reads the attributes that
// CloudSyncManager.syncAttributes stored (the one store, kept in the app's preferences).
package org.cloud.library;

import android.content.Context;
import android.content.SharedPreferences;

import org.interlaken.core.AppEnv;

public class CloudConfig {
    static SharedPreferences store() {
        return AppEnv.getContext().getSharedPreferences("cloud_attributes", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    /** The stored value parsed as an int; the default when missing or not a number. */
    public static int getInt(String key, int defaultValue) {
        String value = store().getString(key, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
