// Stand-in for the Odin device/user reporting library. No Odin server can be had: it reports on
// logcat what it is given.
package org.odin;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Constructor;

public class OdinSdk {
    public static void attach(Application app) {
        Log.i("OdinSdk", "attach " + app.getPackageName());
    }

    /** Makes the app's callback by reflection and reports the server URLs it gives. */
    public static void init(Application app, Class<? extends OdinCallback> callbackClass) {
        try {
            Constructor<? extends OdinCallback> ctor = callbackClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            OdinCallback cb = ctor.newInstance();
            Log.i("OdinSdk", "init " + callbackClass.getName() + " stable=" + cb.getDeviceStableUrl()
                    + " dynamic=" + cb.getDeviceDynamicUrl() + " user=" + cb.getUserUrl());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + callbackClass, e);
        }
    }
}
