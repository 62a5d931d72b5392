/*
 * Reads and writes push message rows through a content URI rather than the database directly. save
 * does an update-or-insert keyed by msg_id, while isHandled, getPendingMessages and
 * getMessageCount all go through query, which maps each row back into a PushMessage sorted by
 * msg_servertime. PushEventHandler relies on these to record a message before handing it off and
 * to find the ones still pending.
 */
package com.peltevio.sdk.push.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.peltevio.sdk.push.data.DbProvider;
import com.peltevio.sdk.push.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores and reads push messages through DbProvider's push_messages table, one row a message id.
 */
public class PushDbUtil {

    private static Uri uri(Context context) {
        return DbProvider.getContentUri(context, DbProvider.match_push_message);
    }

    /**
     * Writes the message over the stored one with the same id, or adds it.
     */
    public static void save(Context context, PushMessage message) {
        // A null message is ignored rather than throwing.
        if (message == null)
            return;
        ContentValues cv = new ContentValues();
        cv.put("msg_id", message.id);
        cv.put("msg_type", message.type);
        cv.put("msg_content", message.content);
        cv.put("msg_status", message.status);
        // A time of 0 is left out of the values, so an update keeps the row's stored time and an
        // insert leaves the column null.
        if (message.serverTime > 0)
            cv.put("msg_servertime", message.serverTime);
        ContentResolver resolver = context.getContentResolver();
        // Update first and insert only when no row had this msg_id, so saving the same id twice
        // keeps one row.
        if (resolver.update(uri(context), cv, "msg_id = ?", new String[]{message.id}) <= 0)
            resolver.insert(uri(context), cv);
    }

    public static int getMessageCount(Context context) {
        // Counts by loading every row into objects, so the cost grows with the table.
        return query(context, null, null).size();
    }

    public static boolean isHandled(Context context, String id) {
        List<PushMessage> list = query(context, "msg_id = ?", new String[]{id});
        // An unknown id counts as not handled; msg_id is unique, so the first row is the only one.
        return !list.isEmpty() && list.get(0).status == PushMessage.STATUS_HANDLED;
    }

    /**
     * Stored messages not yet handed to a handler, oldest first.
     */
    public static List<PushMessage> getPendingMessages(Context context) {
        // Ascending by msg_servertime, so earlier server times come first and rows with a null
        // time sort before all others in SQLite.
        return query(context, "msg_status = ?", new String[]{String.valueOf(PushMessage.STATUS_PENDING)});
    }

    private static List<PushMessage> query(Context context, String selection, String[] args) {
        List<PushMessage> list = new ArrayList<PushMessage>();
        // A null projection returns every column, each looked up by name below, so column order
        // does not matter.
        Cursor cursor = context.getContentResolver().query(uri(context), null, selection, args,
                "msg_servertime");
        // A null cursor yields an empty list rather than an error.
        if (cursor == null)
            return list;
        try {
            while (cursor.moveToNext()) {
                PushMessage message = new PushMessage();
                message.id = cursor.getString(cursor.getColumnIndex("msg_id"));
                message.type = cursor.getString(cursor.getColumnIndex("msg_type"));
                message.content = cursor.getString(cursor.getColumnIndex("msg_content"));
                message.serverTime = cursor.getLong(cursor.getColumnIndex("msg_servertime"));
                message.status = cursor.getInt(cursor.getColumnIndex("msg_status"));
                list.add(message);
            }
        } finally {
            // Closed in finally so a failing row read does not leak the cursor.
            cursor.close();
        }
        return list;
    }
}
