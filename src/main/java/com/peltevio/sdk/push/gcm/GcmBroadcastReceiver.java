/*
 * Forwards each received push intent to PushGatewayService, then records delivery statistics. With
 * WAKE_LOCK granted it enqueues job work on Android O and later, or starts a wakeful service below
 * O. Without the permission, or after an unexpected failure, it falls back to a plain
 * startService.
 */
package com.peltevio.sdk.push.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.peltevio.sdk.push.PushConfig;
import com.peltevio.sdk.push.stats.PushStatistics;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        final ComponentName pushGatewayService = new ComponentName(context.getPackageName(),
                PushGatewayService.class.getName());
        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PushJobIntentService.enqueueWork(context, PushJobIntentService.class, 1000, intent.setComponent(pushGatewayService));
                } else {
                    startWakefulService(context, intent.setComponent(pushGatewayService));
                }
            } else {
                context.startService(intent.setComponent(pushGatewayService));
            }
        } catch (SecurityException ex) {
        } catch (Exception ex) {
            // A SecurityException ends the attempt with no fallback. Any other failure retries as
            // a plain service start, and a failure of that retry is dropped.
            try {
                context.startService(intent.setComponent(pushGatewayService));
            } catch (Exception ex1) {
            }
        }

        setResultCode(Activity.RESULT_OK);

        // statistics
        long fcmCost = System.currentTimeMillis()
                - PushConfig.getInstance().pushRequestTime;
        // The delay since PushConfig's request time is logged only up to 15 seconds, so 4000 ms is
        // logged and 20000 ms is not. The received count is logged every time.
        if (fcmCost <= 15000)
            PushStatistics.logDeliveryTime(fcmCost);
        PushStatistics.logReceived();
    }

}
