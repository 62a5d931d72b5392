/*
 * Contract for per-type message handlers: returning false or throwing JSONException leaves the
 * message pending, so it is offered again on the next replay.
 */
package com.peltevio.sdk.push.message;

import android.content.Context;

import com.peltevio.sdk.push.model.PushMessage;

import org.json.JSONException;

/**
 * Takes the push messages of the type it is registered for; true when the message is handled.
 */
public interface PushMessageHandler {
    boolean handleMessage(PushMessage message, Context context) throws JSONException;
}
