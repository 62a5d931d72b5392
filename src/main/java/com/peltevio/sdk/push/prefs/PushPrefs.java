/*
 * String settings store over DbProvider's keyvalue content URI; PushUtil keeps the push token and
 * its build here.
 */
package com.peltevio.sdk.push.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peltevio.sdk.push.data.DbProvider;

/**
 * The push SDK's key/value settings, kept through DbProvider's keyvalue table.
 */
public class PushPrefs {

    public static void putString(Context context, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        context.getContentResolver().insert(DbProvider.getContentUri(context, DbProvider.match_keyvalue), cv);
    }

    public static String getString(Context context, String key) {
        Cursor cursor = context.getContentResolver().query(DbProvider.getContentUri(context, DbProvider.match_keyvalue),
                null, "key = ?", new String[]{key}, null);
        // A null cursor and no matching row both read as null, which PushUtil treats as nothing
        // stored.
        if (cursor == null)
            return null;
        try {
            // Only the first row is read; the key column is unique, so there is at most one.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
