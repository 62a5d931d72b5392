// Stand-in for the notification library: keeps its settings and reports them on logcat.
package com.nox;

import android.app.Application;
import android.util.Log;

public class NoxManager {
    private static NoxConfig config;

    public static void init(Application app, NoxConfig noxConfig) {
        config = noxConfig;
        Log.i("NoxManager", "init " + app.getPackageName() + " icon=" + config.getNotificationIconRes()
                + " url=" + config.getOfficialUrl() + " provider=" + config.createProvider());
    }
}
