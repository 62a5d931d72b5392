/*
 * Builds one bundle per event and passes it to the host's logger at INFO level; with no logger
 * set, events are dropped without error.
 */
package com.peltevio.sdk.push.stats;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.peltevio.sdk.push.PushConfig;
import com.peltevio.sdk.push.PushLogger;

/**
 * Reports push events through the PushLogger the host set: "name_s" the event, "msg_id_s" the
 * message it is about, then the event's data.
 */
public class PushEventReporter {

    public static void report(Context context, String msgId, String name, Bundle data, String label) {
        PushLogger logger = PushConfig.getInstance().getLogger();
        if (logger == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("msg_id_s", msgId);
        if (label != null)
            bundle.putString("label_s", label);
        // data is copied in last, so any of its keys named name_s, msg_id_s or label_s overwrite
        // the values set above.
        if (data != null)
            bundle.putAll(data);
        logger.log(Log.INFO, bundle);
    }
}
