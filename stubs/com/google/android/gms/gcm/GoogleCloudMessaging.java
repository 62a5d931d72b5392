// Stand-in for GoogleCloudMessaging of play-services-gcm, which no registry serves: reads the
// message type of a GCM broadcast and registers a token made from the sender id, the app's
// package and an install id kept on this device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.MessageDigest;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // Returns a new object on each call, while the library returns one shared instance.
        return new GoogleCloudMessaging(context);
    }

    /**
     * The "message_type" extra GCM sets; a broadcast without one is a plain message.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    /**
     * Makes a local SHA-256 token without contacting any server, unlike the library, which
     * registers over the network and throws IOException.
     */
    public String register(String senderId) {
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String installId = prefs.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", installId).apply();
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                    (senderId + ":" + context.getPackageName() + ":" + installId).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder();
            for (byte b : hash)
                token.append(String.format("%02x", b));
            Log.i("GoogleCloudMessaging", "register " + senderId + " " + token);
            return token.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
