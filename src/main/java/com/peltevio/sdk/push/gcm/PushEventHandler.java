/*
 * Carries out the push SDK's event work against the shared PushConfig. Payload messages reach
 * handleMessage, which records each in the store before offering it to the handler registered for
 * its type, and marks it handled only on success. handlePendingMessages replays the rows still
 * pending through the same path. Pings, token registration and handler errors are reported through
 * PushEventReporter, and handleNotification posts a system notification that opens the app.
 */
package com.peltevio.sdk.push.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltevio.sdk.push.PushConfig;
import com.peltevio.sdk.push.message.PushDbUtil;
import com.peltevio.sdk.push.message.PushMessageHandler;
import com.peltevio.sdk.push.message.PushNotificationMessage;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.stats.PushEventReporter;
import com.peltevio.sdk.push.util.PushUtil;

import org.json.JSONException;

/**
 * Does the work of PushGatewayService's events: pings, token registration, push messages and GCM
 * notifications.
 */
public class PushEventHandler {

    private final Context context;

    public PushEventHandler(Context context) {
        this.context = context;
    }

    /**
     * Answers a ping: the push is asked for now, so its delivery time is measured from here.
     */
    public void handlePing(Bundle extras) {
        // Stamps the shared request time that delivery statistics are measured against.
        PushConfig.getInstance().pushRequestTime = System.currentTimeMillis();
        PushEventReporter.report(context, "-1", "push_ping", extras, null);
    }

    public void registerToken() {
        PushConfig config = PushConfig.getInstance();
        // GoogleCloudMessaging.register is a blocking network call, so this must not run on the
        // main thread.
        String token = GoogleCloudMessaging.getInstance(context).register(config.getSenderId());
        // Nothing is saved or reported when registration yields no token.
        if (TextUtils.isEmpty(token))
            return;
        // Saved with the current build so PushUtil.getToken can tell when a later build needs a
        // fresh token.
        PushUtil.saveToken(context, token, config.getParams().getBuild());
        PushEventReporter.report(context, "-1", "push_token_registered", null, null);
    }

    /**
     * Hands on the stored messages that no handler has taken yet.
     */
    public void handlePendingMessages() {
        // Pending rows come back in msg_servertime order; rows whose handler is still missing,
        // declines or fails stay pending after this pass.
        for (PushMessage message : PushDbUtil.getPendingMessages(context))
            handleMessage(message);
    }

    /**
     * Stores the message as pending, then hands it to the handler of its type; a message once
     * handled is not handed again.
     */
    public void handleMessage(PushMessage message) {
        // A message already marked handled is dropped, so a redelivered id is not acted on twice.
        if (PushDbUtil.isHandled(context, message.id))
            return;
        // Saved before any handler runs, so a message with no handler, with push disabled, or
        // whose handler declines stays stored as pending for a later replay.
        PushDbUtil.save(context, message);
        PushConfig config = PushConfig.getInstance();
        PushMessageHandler handler = config.getHandler(message.type);
        if (handler == null || !config.isEnabled())
            return;
        try {
            // A false return leaves the row pending.
            if (!handler.handleMessage(message, context))
                return;
        } catch (JSONException ex) {
            // The parse error text goes in as the label; the row stays pending, so the next replay
            // tries it again.
            PushEventReporter.report(context, message.id, "push_message_error", null, ex.getMessage());
            return;
        }
        message.status = PushMessage.STATUS_HANDLED;
        // This second save overwrites the same msg_id row, now with the handled status.
        PushDbUtil.save(context, message);
    }

    public void handleNotification(PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        // One channel per app package; creating a channel with an id that already exists does not
        // add a second one, so this can run for every notification.
        String channelId = context.getPackageName() + "_push";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification still shows, just with no tap action.
        if (launch != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The fixed id 1001 makes each notification replace the previous one rather than stack.
        manager.notify(1001, builder.build());
    }
}
