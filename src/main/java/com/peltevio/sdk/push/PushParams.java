/*
 * Accessors the host implements to describe itself; getBuild is the key the stored GCM token is
 * tied to, so a changed build forces a new registration.
 */
package com.peltevio.sdk.push;

/**
 * The host app's identity as the push SDK reports it.
 */
public abstract class PushParams {
    public abstract String getAppId();

    public abstract String getClientId();

    public abstract String getNewClientId();

    public abstract String getPid();

    public abstract String getBuild();

    public abstract String getChannelId();
}
