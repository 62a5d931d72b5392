// Stand-in for the GDPR reporter's settings: keeps the report host and reports it on logcat.
package com.fantasy.reporter;

import android.util.Log;

public class ReporterConfig {
    static String host;

    public static void setHost(String reportHost) {
        host = reportHost;
        Log.i("ReporterConfig", "host " + reportHost);
    }
}
