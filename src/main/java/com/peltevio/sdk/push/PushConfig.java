/*
 * Process-wide holder that the push SDK reads its host-supplied settings from. init must run
 * before getSenderId or setEnabled can do anything, since both check app for null. Handlers are
 * looked up by the message's type string when messages arrive, and the enabled flag decides
 * whether they are handed over at all. Turning push on with no token stored for the current build
 * starts the gateway service to register one.
 */
package com.peltevio.sdk.push;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltevio.sdk.push.gcm.PushGatewayService;
import com.peltevio.sdk.push.message.PushMessageHandler;
import com.peltevio.sdk.push.util.PushUtil;

import java.util.HashMap;

/**
 * Holds what the host gives the push SDK: its params, a message handler per type, the logger and
 * the enabled flag, plus the GCM sender id from the SDK's settings.
 */
public class PushConfig {

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final PushConfig instance = new PushConfig();

    /**
     * The time (ms) a push was last asked for; delivery time is measured from it.
     */
    public long pushRequestTime;

    private Application app;
    private PushParams params;
    private PushLogger logger;
    private boolean enabled;
    /**
     * One handler per type string; registering a type again replaces the earlier handler.
     */
    private final HashMap<String, PushMessageHandler> handlers = new HashMap<String, PushMessageHandler>();

    public static PushConfig getInstance() {
        return instance;
    }

    public void init(Application app, PushParams params) {
        this.app = app;
        this.params = params;
    }

    public PushParams getParams() {
        return params;
    }

    public String getSenderId() {
        // Null before init; otherwise the gcm_sender_id setting, which is itself null when the
        // asset lacks it.
        return app == null ? null : PushSdkProp.getInstance(app).getSenderId();
    }

    public void registerHandler(String type, PushMessageHandler handler) {
        handlers.put(type, handler);
    }

    public PushMessageHandler getHandler(String type) {
        return handlers.get(type);
    }

    public void setLogger(PushLogger logger) {
        this.logger = logger;
    }

    public PushLogger getLogger() {
        return logger;
    }

    /**
     * Enabling push asks for a GCM token (event 2) when none is kept for this build.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // getToken returns null both when no token is stored and when it was stored by another
        // build, so a new build triggers registration again.
        if (enabled && app != null && TextUtils.isEmpty(PushUtil.getToken(app, params.getBuild()))) {
            Intent intent = new Intent();
            intent.putExtra("event_type", 2);
            intent.setComponent(new ComponentName(app.getPackageName(), PushGatewayService.class.getName()));
            try {
                // startService can throw, for example when background service starts are not
                // allowed; the failure is swallowed and enabled stays true.
                app.startService(intent);
            } catch (Exception ex) {
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
