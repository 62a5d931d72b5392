// Stand-in for the cloud config library's sync manager. No config server can be had: a run gives
// what a sync would bring through syncAttributes and syncFile.
package org.cloud.library;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.interlaken.a.b_2;
import org.interlaken.core.AppEnv;
import org.interlaken.stats.StatsLogger;

public enum CloudSyncManager {
    INSTANCE;

    private CloudSyncConfig config;

    public void setConfig(CloudSyncConfig config) {
        this.config = config;
        Log.i("CloudSyncManager", "config files=" + config.getFileSyncUrl()
                + " attributes=" + config.getAttributeSyncUrl());
    }

    /** Stores a group's attributes, then tells every listener registered for that group. */
    public void syncAttributes(String group, Map<String, String> attrs) {
        SharedPreferences.Editor editor = CloudConfig.store().edit();
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.commit();
        Log.i("CloudSyncManager", "attributes " + group + " " + attrs);
        b_2.dispatch(group, attrs);
        StatsLogger.dispatchCloudUpdate(group, attrs);
    }

    /** Stores a cloud file that CloudFileManager.openFile then opens. */
    public void syncFile(String name, String content) {
        File file = CloudFileManager.file(AppEnv.getContext(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Log.i("CloudSyncManager", "file " + name);
    }
}
