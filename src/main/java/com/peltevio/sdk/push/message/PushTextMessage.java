/*
 * Immutable message of type 2 carrying the raw payload text, null when the extras had no payload.
 */
package com.peltevio.sdk.push.message;

/**
 * A GCM message whose text is a push payload.
 */
public class PushTextMessage extends PushMessage {
    private final String text;

    public PushTextMessage(String text) {
        this.text = text;
    }

    @Override
    public int getType() {
        return 2;
    }

    public String getText() {
        return text;
    }
}
