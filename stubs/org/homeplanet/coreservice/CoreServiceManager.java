// Stand-in for the core service library: reports its start on logcat.
package org.homeplanet.coreservice;

import android.app.Application;
import android.util.Log;

public class CoreServiceManager {
    public static void init(Application app) {
        Log.i("CoreServiceManager", "init " + app.getPackageName());
    }
}
