// Stand-in for the interlaken core library's consent reader: reads the personalized-ad consent that
// the reporter stand-in (com.fantasy.reporter.ConsentReporter) stores; false until one is stored.
package org.interlaken.core.util;

import android.content.Context;

public class PersonalizedAdUtils {
    public static final String PREFS = "personalized_ad";
    public static final String KEY = "agree";

    public static boolean isPersonalizedAdEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
