/*
 * Sink the host supplies for the SDK's event bundles, each tagged with a log level.
 */
package com.peltevio.sdk.push;

import android.os.Bundle;

/**
 * Where the push SDK's events and statistics go.
 */
public interface PushLogger {
    void log(int level, Bundle bundle);
}
