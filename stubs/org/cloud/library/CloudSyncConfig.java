// Stand-in for the cloud config library's settings: the config server's URLs.
package org.cloud.library;

public interface CloudSyncConfig {
    String getFileSyncUrl();

    String getAttributeSyncUrl();
}
