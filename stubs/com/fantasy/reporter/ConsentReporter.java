// Stand-in for the GDPR consent reporter. No report server can be had: it stores the consent where
// PersonalizedAdUtils reads it and reports it on logcat with the report host.
package com.fantasy.reporter;

import android.content.Context;
import android.util.Log;

import org.interlaken.core.util.PersonalizedAdUtils;

public class ConsentReporter {
    public static void setPersonalizedAdAgree(Context context, boolean agree) {
        context.getSharedPreferences(PersonalizedAdUtils.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(PersonalizedAdUtils.KEY, agree).apply();
        Log.i("ConsentReporter", "personalized_ad " + agree + " host=" + ReporterConfig.host);
    }
}
