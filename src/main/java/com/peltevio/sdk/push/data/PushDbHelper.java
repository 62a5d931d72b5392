/*
 * SQLite schema for the push SDK at version 1, created on first open. keyvalue holds settings
 * under a unique key; push_messages holds one row per unique msg_id.
 */
package com.peltevio.sdk.push.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push SDK's database: a key/value table and the stored push messages.
 */
public class PushDbHelper extends SQLiteOpenHelper {

    public PushDbHelper(Context context) {
        super(context, "push_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE keyvalue (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
        // msg_status: 0 pending, 1 handed to its handler
        db.execSQL("CREATE TABLE push_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT UNIQUE,"
                + " msg_type TEXT, msg_content TEXT, msg_servertime INTEGER, msg_status INTEGER DEFAULT 0)");
    }

    /**
     * Empty: with the version still 1 nothing runs here, and raising the version needs migration
     * steps here since nothing else alters the tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
