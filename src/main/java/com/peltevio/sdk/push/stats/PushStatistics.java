/*
 * Reports delivery events with msg id "-1", the id used for events not about one message; a null
 * context is passed because report never reads it.
 */
package com.peltevio.sdk.push.stats;

import android.os.Bundle;

/**
 * Delivery statistics of GCM broadcasts.
 */
public class PushStatistics {

    public static void logDeliveryTime(long millis) {
        Bundle data = new Bundle();
        data.putLong("delivery_time_l", millis);
        PushEventReporter.report(null, "-1", "push_delivery_time", data, null);
    }

    public static void logReceived() {
        PushEventReporter.report(null, "-1", "push_received", null, null);
    }
}
