/*
 * Base of the parsed GCM message types; each subclass fixes the number getType returns.
 */
package com.peltevio.sdk.push.message;

/**
 * A GCM message: 1 a notification, 2 a text carrying a push payload.
 */
public abstract class PushMessage {
    public abstract int getType();
}
