// Stand-in for the analytics library's logger lookup: hands on to AnalyticsSdk.
package org.alex.analytics;

import org.alex.analytics.biz.event.log.EventLogger;

public class AnalyticsManager {
    public static EventLogger getLogger(String name) {
        return AnalyticsSdk.getLogger(name);
    }
}
