/*
 * Supplies the crash reporting host, taken from the build-time HERA_HOST constant.
 */
package com.sylatec.library;

import android.support.annotation.Nullable;

import org.hera.crash.CrashHostProvider;

class SylaTecHeraHost extends CrashHostProvider {
    @Nullable
    @Override
    protected String getHost() {
        return BuildConfig.HERA_HOST;
    }
}
