// Stand-in for the interlaken core library's MCC helper: the SIM's country as the platform gives it.
package org.interlaken.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class MccUtils {
    /** The SIM's ISO country code in upper case, else the network's, else "". */
    public static String getMccCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String iso = tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = tm.getNetworkCountryIso();
        }
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }
}
