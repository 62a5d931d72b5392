// Stand-in for the Branch SDK's event. No Branch server can be had: logEvent reports the event's
// name and custom data on logcat.
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchEvent {
    private final String name;
    private final Map<String, String> customData = new LinkedHashMap<>();

    public BranchEvent(String name) {
        this.name = name;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    /**
     * Only logs, while the real SDK sends the event to its server.
     */
    public void logEvent(Context context) {
        Log.i("BranchEvent", "event " + name + " " + customData);
    }
}
