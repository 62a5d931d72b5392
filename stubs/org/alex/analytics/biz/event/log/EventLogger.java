// Stand-in for the analytics library's named event logger: reports every event and log on logcat
// (tag "AnalyticsSdk") as "<name> event <id> <bundle>" / "<name> log <level> <bundle>".
package org.alex.analytics.biz.event.log;

import android.os.Bundle;
import android.util.Log;

public class EventLogger {
    private final String name;

    public EventLogger(String name) {
        this.name = name;
    }

    public void logEvent(int id, Bundle bundle) {
        Log.i("AnalyticsSdk", name + " event " + id + " " + bundle);
    }

    public void log(int level, Bundle bundle) {
        Log.i("AnalyticsSdk", name + " log " + level + " " + bundle);
    }
}
