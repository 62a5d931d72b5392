/*
 * Keeps the GCM token in PushPrefs together with the build it was registered under.
 */
package com.peltevio.sdk.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.peltevio.sdk.push.prefs.PushPrefs;

/**
 * The GCM token kept for the app build it was registered with.
 */
public class PushUtil {

    /**
     * The kept token, or null when none is kept or it was registered by another build.
     */
    public static String getToken(Context context, String build) {
        String token = PushPrefs.getString(context, "push_token");
        // Example: a token saved under build "12" and read with build "13" returns null, which
        // makes PushConfig.setEnabled ask for a new registration.
        if (TextUtils.isEmpty(token) || !TextUtils.equals(build, PushPrefs.getString(context, "push_token_build")))
            return null;
        return token;
    }

    public static void saveToken(Context context, String token, String build) {
        PushPrefs.putString(context, "push_token", token);
        PushPrefs.putString(context, "push_token_build", build);
    }
}
