/*
 * Handles push events on an IntentService worker thread, one intent at a time, arriving from the
 * broadcast receiver or from startPushEvent. onHandleIntent dispatches on the event_type extra: to
 * a shared PushEventHandler, to PushMessageTask for raw payloads, or to GCM message parsing. Text
 * messages from GCM are wrapped back into a type 3 intent and handled within the same call. On
 * Android O and later, onCreate puts the service in the foreground before any intent is handled.
 */
package com.peltevio.sdk.push.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltevio.sdk.push.PushConfig;
import com.peltevio.sdk.push.message.PushDbUtil;
import com.peltevio.sdk.push.message.PushMessage;
import com.peltevio.sdk.push.message.PushMessageParser;
import com.peltevio.sdk.push.message.PushNotificationMessage;
import com.peltevio.sdk.push.message.PushTextMessage;
import com.peltevio.sdk.push.prefs.PushPrefs;
import com.peltevio.sdk.push.stats.PushEventReporter;
import com.peltevio.sdk.push.task.PushMessageTask;

public class PushGatewayService extends IntentService {

    public PushGatewayService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    private Context context = null;
    /**
     * Created on the first handled intent and reused for later ones while this service instance
     * lives.
     */
    private PushEventHandler eventHandler = null;

    /**
     * From O the service is started as a foreground service, so it must call startForeground
     * before the system's timeout; the notification goes when the service stops.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with the same id is allowed, so this runs on every creation.
            // Id 1002 identifies this service's notification.
            String channelId = getPackageName() + "_push_service";
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, "Push", NotificationManager.IMPORTANCE_LOW));
            startForeground(1002, new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(getApplicationInfo().icon).build());
        }
    }

    /**
     * Entry point for a raw payload from elsewhere in the app: it is sent as event type 3, which
     * onHandleIntent hands to PushMessageTask.
     */
    public static void startPushEvent(Context context, String pushMsg) {
        final ComponentName fcmGatewayService = new ComponentName(
                context.getPackageName(), PushGatewayService.class.getName());

        Intent intent = new Intent();
        intent.putExtra("event_type", 3);
        intent.putExtra("payload", pushMsg);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O a background start must be foreground (onCreate calls startForeground);
                // failures are dropped silently.
                context.startForegroundService(intent.setComponent(fcmGatewayService));
            } else {
                context.startService(intent.setComponent(fcmGatewayService));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Re-enters onHandleIntent directly on the current worker thread, so the text is processed as
     * a type 3 payload before the current intent finishes, without going through startService.
     */
    private void handleLocalMessage(PushTextMessage msg) {
        if (msg == null)
            return;

        String text = msg.getText();
        Intent intent = new Intent();
        intent.putExtra("event_type", 3);
        intent.putExtra("payload", text);
        onHandleIntent(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        context = getApplicationContext();
        if (eventHandler == null)
            eventHandler = new PushEventHandler(context);
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        if (extras != null && !extras.isEmpty()) {
            // 1: ping, 2: register the GCM token, 3: push payload, otherwise a GCM message
            int evtype = intent.getIntExtra("event_type",
                    -1);
            if (evtype == 1) {
                eventHandler.handlePing(extras);
            } else if (evtype == 2) {
                // Token registration is skipped while no sender id is configured.
                if (PushConfig.getInstance().getSenderId() != null)
                    eventHandler.registerToken();
            } else if (evtype == 3) {
                // The sync time is stored as a millisecond string before processing. The raw
                // payload is reported as an event whether or not it parses.
                PushPrefs.putString(context, "push_last_sync_time",
                        String.valueOf(System.currentTimeMillis()));
                String pushMsg = intent.getStringExtra("payload");
                Bundle event_data = new Bundle();
                event_data.putString("push_message_key", pushMsg);
                PushEventReporter.report(context, "-1", "push_message_array",
                        event_data, null);
                try {
                    if (pushMsg != null) {
                        new PushMessageTask(context, pushMsg,
                                eventHandler).process();
                    } else {
                        // With no payload, stored messages are processed instead, but only when
                        // the store holds at least one. Exceptions from either path are dropped.
                        if (PushDbUtil.getMessageCount(context) > 0) {
                            eventHandler.handlePendingMessages();
                        }
                    }
                } catch (Exception ex) {
                }
            } else {
                // Filter messages based on message type. Messages include gcm,
                // deleted message, send failed and send error.
                String messageType = gcm.getMessageType(intent);

                // Send errors and deleted-message notices are ignored, and only ordinary messages
                // are parsed. Of those, type 1 becomes a notification, type 2 a local text
                // payload, and any other type is dropped.
                if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)
                        && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                    if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                            .equals(messageType)) {
                        PushMessage msg = PushMessageParser.parse(extras);
                        if (msg != null) {
                            switch (msg.getType()) {
                                case 1:
                                    eventHandler
                                            .handleNotification((PushNotificationMessage) msg);
                                    break;
                                case 2:
                                    handleLocalMessage((PushTextMessage) msg);
                                    break;
                            }
                        }
                    }
                }
                // Release the wake lock provided by the WakefulBroadcastReceiver.

                GcmBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

}
