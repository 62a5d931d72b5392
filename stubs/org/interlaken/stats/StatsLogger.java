// Stand-in for the interlaken stats library: fills events through the registered params providers
// and hands them to the analytics stand-in; tells cloud listeners of their group's updates.
package org.interlaken.stats;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.alex.analytics.AnalyticsSdk;
import org.interlaken.core.AppEnv;
import org.interlaken.stats.params.CommonParams;

public class StatsLogger {
    public interface CloudAttributeListener {
        void onCloudAttributeUpdated(String groupName, Map<String, String> configMap);
    }

    private static final Set<CommonParams.Provider> providers = new CopyOnWriteArraySet<>();
    private static final Map<String, Set<CloudAttributeListener>> listeners = new ConcurrentHashMap<>();

    public static void logEvent(String logger, int eventId, Bundle bundle) {
        for (CommonParams.Provider provider : providers) {
            provider.fillParams(bundle, AppEnv.getContext());
        }
        AnalyticsSdk.getLogger(logger).logEvent(eventId, bundle);
    }

    public static void registerParamsProvider(CommonParams.Provider provider) {
        providers.add(provider);
    }

    public static void registerCloudListener(CloudAttributeListener listener, String group) {
        Set<CloudAttributeListener> set = listeners.get(group);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            listeners.put(group, set);
        }
        set.add(listener);
    }

    /** Called by the cloud stand-in (CloudSyncManager) after a group's attributes are stored. */
    public static void dispatchCloudUpdate(String group, Map<String, String> attrs) {
        Set<CloudAttributeListener> set = listeners.get(group);
        if (set != null) {
            for (CloudAttributeListener listener : set) {
                listener.onCloudAttributeUpdated(group, attrs);
            }
        }
    }
}
