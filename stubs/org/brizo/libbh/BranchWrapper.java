// Stand-in for the Branch attribution wrapper: keeps what it is given and reports it on logcat.
package org.brizo.libbh;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class BranchWrapper {
    private static boolean debug;

    public static void configure(Application app, boolean debugMode) {
        debug = debugMode;
        Log.i("BranchWrapper", "configure " + app.getPackageName() + " debug=" + debug);
    }

    public static void init(Application app) {
        Log.i("BranchWrapper", "init " + app.getPackageName());
    }

    public static void onSessionStart(Activity activity) {
        Log.i("BranchWrapper", "session " + activity.getClass().getName());
    }
}
