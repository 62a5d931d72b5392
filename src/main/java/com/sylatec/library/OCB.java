/*
 * Callback subclass that answers the library's three endpoint queries with BuildConfig constants
 * fixed at build time; nothing runs beyond returning them.
 */
package com.sylatec.library;

import org.odin.OdinCallback;

/**
 * Odin's callback: gives it the device and user servers that BuildConfig holds for it.
 */
public class OCB extends OdinCallback {
    @Override
    public String getDeviceStableUrl() {
        return BuildConfig.ODIN_DEVICE_STABLE_URL;
    }

    @Override
    public String getDeviceDynamicUrl() {
        return BuildConfig.ODIN_DEVICE_DYNAMIC_URL;
    }

    @Override
    public String getUserUrl() {
        return BuildConfig.ODIN_USER_URL;
    }
}
