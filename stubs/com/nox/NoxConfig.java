// Stand-in for the notification library's settings that the app gives.
package com.nox;

import com.nox.core.ComponentProvider;

public abstract class NoxConfig {
    public abstract int getNotificationIconRes();

    public abstract String getOfficialUrl();

    protected abstract ComponentProvider createProvider();
}
