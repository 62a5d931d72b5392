/*
 * Handles package-install broadcasts by matching the new package against stored preference keys
 * shaped install&package&type&name, logging an event for each match recorded within the last hour
 * and then deleting that key. isRecentInstall reads its timestamp from the same shared preferences
 * that onReceive scans.
 */
package org.cylato.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.cylato.recommend.cloudv5.GameCenterCloudHelper;
import org.cylato.recommend.cloudv5.XalLogUtil;

public class AppInstallReceiver extends BroadcastReceiver {
    public boolean isRecentInstall(String key) {
        long now = System.currentTimeMillis();
        // A missing key falls back to now, so the interval is 0 and counts as recent.
        long clickTimeStamp = GameCenterCloudHelper.INSTANCE.getPreferences().getLong(key, now);
        long interval = now - clickTimeStamp;
        // One hour is 3,600,000 ms, so a timestamp 59 minutes old passes and one 61 minutes old
        // does not.
        return interval < (1000 * 60 * 60);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.d("GameCenter", "onReceive() called ,packageName = [" + packageName + "]");
            Map<String, ?> info = GameCenterCloudHelper.INSTANCE.getPreferences().getAll();
            for (String key : info.keySet()) {
                if (key.startsWith("install")) {
                    //install&packageName&type&name
                    String[] parts = key.split("&");
                    // parts[1] is the package segment of the key.
                    if (parts[1].equals(packageName)) {
                        if (isRecentInstall(key)) {
                            Bundle param = new Bundle();
                            param.putString("name_s", parts[3]);
                            param.putString("target_pkg_name_s", packageName);
                            param.putString("type_s", parts[2]);
                            param.putString("game_label_s", XalLogUtil.getLabel(parts[2]));
                            XalLogUtil.LogEvent(param);
                            // Removing the key means a later reinstall of the same package logs
                            // nothing.
                            GameCenterCloudHelper.INSTANCE.getEditor().remove(key).apply();
                        }
                    }
                }
            }
        }
    }
}
