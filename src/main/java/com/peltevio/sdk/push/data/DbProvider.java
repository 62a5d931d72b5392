/*
 * Exposes two SQLite tables through a ContentProvider under the authority "<package>.push.db": a
 * key-value table read through an in-memory map, and a push-message table passed straight to
 * SQLite. onCreate registers both paths on the shared static UriMatcher, and each operation
 * dispatches on the match, giving -1 or null for unmatched URIs. The key-value map is filled
 * lazily from the table and kept in step by update, delete and insert. These four methods are
 * synchronized on the provider, so map and table change together. Inserting a push message also
 * stamps a server time when none is given and prunes messages older than the configured number of
 * days.
 */
package com.peltevio.sdk.push.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.peltevio.sdk.push.PushSdkProp;

import java.util.HashMap;

public class DbProvider extends ContentProvider {

    private SQLiteOpenHelper dbHelper = null;

    /**
     * Created empty in the static block and filled in onCreate, because the authority depends on
     * the package name, which only a Context provides.
     */
    public static final UriMatcher uriMatcher;
    public final static int match_keyvalue = 0;
    public final static int match_push_message = 1;

    /**
     * Mirror of the keyvalue table, key to value as strings. An empty map counts as not loaded, so
     * when the table itself is empty each load queries it again.
     */
    private HashMap<String, String> cache = new HashMap<String, String>();

    public static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static Uri getContentUri(Context context, int match) {
        Uri baseUri = getBaseUri(context);

        String path = null;
        switch (match) {
            case match_keyvalue:
                path = "keyvalue";
                break;
            case match_push_message:
                path = "push_messages";
                break;
            default:
                return baseUri;
        }

        return Uri.withAppendedPath(baseUri, path);
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".push.db";
    }

    /**
     * Fills the map from every keyvalue row, reading the key and value columns, and does nothing
     * once the map holds any entry. Exceptions while reading are dropped, keeping the rows read so
     * far, and the cursor is closed either way.
     */
    private void loadCache(SQLiteDatabase db, Uri uri) {
        if (!cache.isEmpty())
            return;

        Cursor cursor = db.query("keyvalue",
                null, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(cursor
                                .getColumnIndex("key"));
                        String val = cursor.getString(cursor
                                .getColumnIndex("value"));
                        cache.put(key, val);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new PushDbHelper(getContext());
        String auth = getAuthority(getContext());
        uriMatcher.addURI(auth, "keyvalue", match_keyvalue);
        uriMatcher.addURI(auth, "push_messages", match_push_message);
        return true;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues cv, String selstr, String[] selarg) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case match_keyvalue:
                    // The map is dropped and reloaded from the table on the next read, so reads
                    // see the updated rows.
                    cache.clear();
                    return db.update("keyvalue", cv, selstr, selarg);

                case match_push_message:
                    return db.update("push_messages", cv, selstr,
                            selarg);
                default:
                    return -1;
            }
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selstr, String[] selarg) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case match_keyvalue:
                    // The first selection argument is taken as the key of the row to drop. Without
                    // arguments the whole map is cleared and refilled on the next read.
                    if (selarg != null && selarg.length >= 1) {
                        // Loads before removing, so a map emptied by the remove is not refilled
                        // with the row that is about to go.
                        loadCache(db, uri);
                        if (cache != null)
                            cache.remove(selarg[0]);
                    } else {
                        if (cache != null)
                            cache.clear();
                    }
                    return db.delete("keyvalue", selstr, selarg);

                case match_push_message:
                    return db.delete("push_messages", selstr, selarg);

                default:
                    return -1;
            }
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] columns, String selstr,
                        String[] selarg, String sortOrder) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case match_keyvalue:
                    // Keyvalue reads are served from the map, not the table: the result has one
                    // value column and one row, which holds null when the key is absent. Columns,
                    // selection and sort order are ignored, and without a selection argument the
                    // switch breaks and null is returned.
                    loadCache(dbHelper.getWritableDatabase(), uri);
                    if (selarg != null && selarg.length >= 1) {
                        MatrixCursor result = new MatrixCursor(
                                new String[]{"value"});
                        result.addRow(new Object[]{cache.get(selarg[0])});
                        return result;
                    }
                    break;

                case match_push_message:
                    return db.query("push_messages", columns, selstr,
                            selarg, null, null, sortOrder);

                default:
                    break;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues cv) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case match_keyvalue:
                    // String.valueOf turns a missing key into the text "null", while a missing
                    // value stays null in the map.
                    String key = String.valueOf(cv.get("key"));
                    Object valobj = cv.get("value");
                    String value = (valobj == null ? null : String
                            .valueOf(valobj));
                    if (cache.isEmpty())
                        loadCache(db, uri);
                    cache.put(key, value);

                    // Write errors throw and are caught below, returning null. On success the
                    // result is the keyvalue content URI with the row id appended, e.g.
                    // .../keyvalue/12.
                    long id1 = db
                            .replaceOrThrow("keyvalue", null, cv);
                    if (id1 < 0)
                        return null;

                    return Uri.withAppendedPath(
                            getContentUri(getContext(), match_keyvalue),
                            String.valueOf(id1));

                case match_push_message:
                    Long msg_segment_server_time = null;
                    // Without a given time, the message gets one more than the largest stored
                    // msg_servertime, e.g. a maximum of 1700 stamps 1701, with 1 used when the
                    // query gives no row. The value is written back into cv so the insert stores
                    // it.
                    if (cv.get("msg_servertime") == null) {
                        Long msg_server_time = 1L;
                        Cursor cursor = db
                                .rawQuery(
                                        "select max(msg_servertime) from push_messages",
                                        null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst())
                                    msg_server_time = cursor.getLong(0);
                            } finally {
                                cursor.close();
                            }
                        }
                        msg_segment_server_time = msg_server_time + 1L;

                        cv.put("msg_servertime",
                                msg_segment_server_time);
                    } else {
                        msg_segment_server_time = cv.getAsLong("msg_servertime");
                    }
                    // Drop messages older than the configured number of days (server time is in seconds)
                    int keep_time_in_days = PushSdkProp.getInstance(getContext()).getMessageKeepDays();
                    // Pruning runs only for a time above 1 and a nonzero keep-days setting. For
                    // example, time 1,000,000 with 2 days gives a cutoff of 1,000,000 − 172,800 =
                    // 827,200, and rows below it are removed before the insert. The nested delete
                    // re-enters this provider's monitor, which Java allows, so it does not block.
                    if (msg_segment_server_time != null && msg_segment_server_time > 1L && keep_time_in_days != 0) {
                        long oldest_server_time_linger = msg_segment_server_time - keep_time_in_days * 24 * 60 * 60;
                        delete(getContentUri(getContext(), match_push_message), "msg_servertime < ?", new String[]{String.valueOf(oldest_server_time_linger)});
                    }

                    long id2 = db.insert("push_messages", null, cv);
                    if (id2 < 0)
                        return null;

                    return Uri
                            .withAppendedPath(
                                    getContentUri(getContext(),
                                            match_push_message),
                                    String.valueOf(id2));

                default:
                    return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Both tables report a single-item MIME type, and unmatched URIs give null.
        int match = uriMatcher.match(uri);
        switch (match) {
            case match_keyvalue:
                return "vnd.android.cursor.item/vnd.keyvalue";

            case match_push_message:
                return "vnd.android.cursor.item/vnd.pushmessage";

            default:
                return null;
        }
    }

    static {
        // NO_MATCH is the code for the root node, so URIs outside the two registered paths never
        // reach a case.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }
}
