// Stand-in for the analytics library. No analytics server can be had: it reports on logcat
// (tag "AnalyticsSdk") what the code sends: init, status reports and every event of its loggers.
package org.alex.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alex.analytics.biz.event.log.EventLogger;

public class AnalyticsSdk {
    public interface StatusCollector {
        void onCollectStatus(Bundle params);
    }

    private static final String TAG = "AnalyticsSdk";
    private static final List<StatusCollector> collectors = new CopyOnWriteArrayList<>();
    private static final Map<String, EventLogger> loggers = new ConcurrentHashMap<>();

    public static void attach(Application app) {
        Log.i(TAG, "attach " + app.getPackageName());
    }

    /** Makes the app's callback by reflection and reports the server URLs it gives. */
    public static void init(Application app, Class<? extends AnalyticsCallback> callbackClass) {
        try {
            Constructor<? extends AnalyticsCallback> ctor = callbackClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            AnalyticsCallback cb = ctor.newInstance();
            Log.i(TAG, "init " + callbackClass.getName() + " url=" + cb.getServerUrl()
                    + " ad=" + cb.getAdvertisementServerUrl());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + callbackClass, e);
        }
    }

    public static void addStatusCollector(StatusCollector collector) {
        collectors.add(collector);
    }

    public static void start() {
        Log.i(TAG, "start");
        reportStatus();
    }

    /** Runs every registered collector into one bundle and reports it. */
    public static Bundle reportStatus() {
        Bundle bundle = new Bundle();
        for (StatusCollector collector : collectors) {
            collector.onCollectStatus(bundle);
        }
        Log.i(TAG, "status " + bundle);
        return bundle;
    }

    public static EventLogger getLogger(String name) {
        EventLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new EventLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
}
