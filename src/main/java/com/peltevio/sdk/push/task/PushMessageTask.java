/*
 * Parses a payload into model messages and feeds them one at a time, in array order, to
 * PushEventHandler.handleMessage.
 */
package com.peltevio.sdk.push.task;

import android.content.Context;

import com.peltevio.sdk.push.gcm.PushEventHandler;
import com.peltevio.sdk.push.model.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splits a push payload into its messages and hands each to the event handler. The payload is a
 * JSON array of messages: {"id": "...", "type": "...", "time": server seconds (optional),
 * "content": {...} (the text its handler reads)}.
 */
public class PushMessageTask {

    private final Context context;
    private final String payload;
    private final PushEventHandler handler;

    public PushMessageTask(Context context, String payload, PushEventHandler handler) {
        this.context = context;
        this.payload = payload;
        this.handler = handler;
    }

    public void process() throws JSONException {
        // The whole payload must be a JSON array, or this throws before any message is handled.
        JSONArray messages = new JSONArray(payload);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject json = messages.getJSONObject(i);
            PushMessage message = new PushMessage();
            // getString throws on a missing id, type or content, stopping the loop so later
            // entries are skipped while earlier ones are already handled.
            message.id = json.getString("id");
            message.type = json.getString("type");
            // A content object comes back from getString as its JSON text, which is the form
            // handlers read.
            message.content = json.getString("content");
            // optLong gives 0 when time is absent, and save then leaves the stored time out.
            message.serverTime = json.optLong("time");
            handler.handleMessage(message);
        }
    }
}
