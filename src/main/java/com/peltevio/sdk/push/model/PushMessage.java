/*
 * Mutable record that PushMessageTask fills, PushDbUtil stores and reloads, and PushEventHandler
 * marks handled.
 */
package com.peltevio.sdk.push.model;

/**
 * One message of a push payload, as it is stored and handed to the handler of its type.
 */
public class PushMessage {
    /**
     * The values stored in msg_status; a new record starts pending.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_HANDLED = 1;

    public String id;
    public String type;
    /**
     * The message's JSON text, read by its handler.
     */
    public String content;
    /**
     * Server time in seconds; 0 lets the store number it.
     */
    public long serverTime;
    public int status = STATUS_PENDING;
}
