// Stand-in for the cloud config library's file store: opens a file that
// CloudSyncManager.syncFile stored in the app's files directory.
package org.cloud.library;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class CloudFileManager {
    static File file(Context context, String name) {
        return new File(new File(context.getFilesDir(), "cloud_files"), name);
    }

    /** The file's stream, or null when no such file was synced. */
    public static InputStream openFile(Context context, String name) {
        try {
            return new FileInputStream(file(context, name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
