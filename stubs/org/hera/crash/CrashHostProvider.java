// Stand-in for the crash library's host provider: the app declares its subclass as a manifest
// <provider>; when created it reads the crash report host and reports it on logcat.
package org.hera.crash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public abstract class CrashHostProvider extends ContentProvider {
    protected abstract String getHost();

    @Override
    public boolean onCreate() {
        Log.i("CrashHostProvider", "host " + getHost());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
