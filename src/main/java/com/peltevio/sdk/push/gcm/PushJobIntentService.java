/*
 * Adapts PushGatewayService's intent handling to JobIntentService. The Gateway subclass is created
 * on the first piece of work, with this service as its base context, and reused for all later work
 * on the work thread.
 */
package com.peltevio.sdk.push.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

/**
 * Runs push work enqueued from Android O on with the same handling as PushGatewayService.
 */
public class PushJobIntentService extends JobIntentService {

    private Gateway gateway;

    @Override
    protected void onHandleWork(Intent intent) {
        if (gateway == null)
            gateway = new Gateway(this);
        gateway.onHandleIntent(intent);
    }

    /**
     * PushGatewayService's handling, run on this service's work thread.
     */
    static class Gateway extends PushGatewayService {
        Gateway(Context base) {
            // Attaching this service as base context gives the Gateway a working Context without
            // it being started as a service of its own.
            attachBaseContext(base);
        }
    }
}
