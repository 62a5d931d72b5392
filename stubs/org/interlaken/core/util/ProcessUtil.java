// Stand-in for the interlaken core library's process helper: the current process's name.
package org.interlaken.core.util;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import org.interlaken.core.AppEnv;

public class ProcessUtil {
    public static String getProcessName() {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return TextUtils.isEmpty(name) ? AppEnv.getContext().getApplicationInfo().processName : name;
    }
}
