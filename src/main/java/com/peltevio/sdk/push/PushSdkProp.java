/*
 * Lazily created, synchronized singleton around a Properties loaded once from an asset; getters
 * read it on each call and it is never reloaded.
 */
package com.peltevio.sdk.push;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * The push SDK's settings, read once from the asset push_sdk.prop.
 */
public class PushSdkProp {

    private static PushSdkProp instance;

    private final Properties props = new Properties();

    /**
     * A missing or unreadable asset is swallowed, leaving props empty so every getter returns its
     * default.
     */
    private PushSdkProp(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("push_sdk.prop");
            props.load(in);
        } catch (Exception ex) {
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static synchronized PushSdkProp getInstance(Context context) {
        if (instance == null)
            instance = new PushSdkProp(context.getApplicationContext());
        return instance;
    }

    /**
     * Days a stored push message is kept; 0 keeps them all.
     */
    public int getMessageKeepDays() {
        try {
            // trim lets a value like " 7 " parse; anything non-numeric, such as "7d", falls back
            // to 0.
            return Integer.parseInt(props.getProperty("message_keep_days", "0").trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public String getSenderId() {
        return props.getProperty("gcm_sender_id");
    }
}
