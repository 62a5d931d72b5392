// Stand-in for the analytics library's callback type: the app's subclass gives the server URLs.
package org.alex.analytics;

public abstract class AnalyticsCallback {
    public abstract String getServerUrl();

    public abstract String getAdvertisementServerUrl();
}
