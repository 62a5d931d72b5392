/*
 * Immutable notification message of type 1; title and description are kept as given and are null
 * when the extras lacked them.
 */
package com.peltevio.sdk.push.message;

/**
 * A GCM message shown as a notification.
 */
public class PushNotificationMessage extends PushMessage {
    private final String title;
    private final String description;

    public PushNotificationMessage(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public int getType() {
        return 1;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
