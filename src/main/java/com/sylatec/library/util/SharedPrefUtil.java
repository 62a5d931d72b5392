/*
 * Keeps a one-time flag recording whether the main page has been entered, in a preferences file
 * named after the app package.
 */
package com.sylatec.library.util;

import android.content.Context;
import android.text.TextUtils;

import org.homeplanet.sharedpref.SharedPref;
import org.interlaken.core.AppEnv;

public class SharedPrefUtil {
    public SharedPrefUtil() {
    }

    private static String preferencesName = "";

    /**
     * Builds the name once and caches it in the static field, e.g. package com.example gives
     * com.example_xmachbird.
     */
    public static String PREFERENCES_NAME(Context context) {
        String name = preferencesName;
        if (TextUtils.isEmpty(name)) {
            name = context.getPackageName() + "_" + "xmachbird";
            preferencesName = name;
        }
        return name;
    }

    public static boolean isFirstEnterMainPage() {
        Context context = AppEnv.getContext();
        // Reads true until enterMainPage has stored false.
        return SharedPref.getBoolean(context, PREFERENCES_NAME(context), "i_f_e_m_p", true);
    }

    public static void enterMainPage() {
        Context context = AppEnv.getContext();
        SharedPref.setBoolean(context, PREFERENCES_NAME(context), "i_f_e_m_p", false);
    }


}
