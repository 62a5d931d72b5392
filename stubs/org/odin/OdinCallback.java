// Stand-in for the Odin library's callback type: the app's subclass gives the server URLs.
package org.odin;

public abstract class OdinCallback {
    public abstract String getDeviceStableUrl();

    public abstract String getDeviceDynamicUrl();

    public abstract String getUserUrl();
}
