/*
 * Maps a broadcast's extras to a message subclass by the type string. Any other type, including a
 * missing one, yields null, which callers must check; extras itself must not be null.
 */
package com.peltevio.sdk.push.message;

import android.os.Bundle;

/**
 * Builds the GCM message from a broadcast's extras: "type" "1" with "title" and "description", or
 * "type" "2" with "payload".
 */
public class PushMessageParser {
    public static PushMessage parse(Bundle extras) {
        String type = extras.getString("type");
        if ("1".equals(type))
            return new PushNotificationMessage(extras.getString("title"), extras.getString("description"));
        if ("2".equals(type))
            return new PushTextMessage(extras.getString("payload"));
        return null;
    }
}
