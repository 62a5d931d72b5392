/*
 * Supplies the analytics library its two server addresses from BuildConfig constants fixed at
 * build time.
 */
package com.sylatec.library;

import org.alex.analytics.AnalyticsCallback;

/**
 * The analytics SDK's callback: gives it the servers that BuildConfig holds for it.
 */
public class ACB extends AnalyticsCallback {
    @Override
    public String getServerUrl() {
        return BuildConfig.ALEX_URL;
    }

    @Override
    public String getAdvertisementServerUrl() {
        return BuildConfig.ALEX_ADVERTISEMENT_URL;
    }
}
