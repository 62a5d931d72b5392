// Stand-in for the daemon (keep-alive) library: keeps what it is given and reports it on logcat.
package com.lachesis.daemon;

import android.app.Application;
import android.util.Log;

import com.lachesis.common.AlexListener;

public class DaemonManager {
    private static AlexListener listener;

    public static void setListener(AlexListener alexListener) {
        listener = alexListener;
    }

    public static void init(Application app) {
        Log.i("DaemonManager", "init " + app.getPackageName() + " listener=" + (listener != null));
    }
}
