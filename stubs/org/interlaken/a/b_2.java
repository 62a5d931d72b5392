// Stand-in for the interlaken cloud-attribute registry: the groups to sync, their listeners, and
// the app context (k()).
package org.interlaken.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.interlaken.core.AppEnv;

public class b_2 {
    public interface a_2 {
        void a(String group, Map<String, String> config);
    }

    private static final Set<String> groups = new CopyOnWriteArraySet<>();
    private static final Map<String, Set<a_2>> listeners = new ConcurrentHashMap<>();

    /** Records the groups to sync. */
    public static void a(String[] names) {
        groups.addAll(Arrays.asList(names));
        Log.i("b_2", "sync groups " + groups);
    }

    public static void a(a_2 listener, String... names) {
        for (String group : names) {
            Set<a_2> set = listeners.get(group);
            if (set == null) {
                set = new CopyOnWriteArraySet<>();
                listeners.put(group, set);
            }
            set.add(listener);
        }
    }

    public static Context k() {
        return AppEnv.getContext();
    }

    /** Called by the cloud stand-in (CloudSyncManager) after a group's attributes are stored. */
    public static void dispatch(String group, Map<String, String> attrs) {
        Set<a_2> set = listeners.get(group);
        if (set != null) {
            for (a_2 listener : set) {
                listener.a(group, attrs);
            }
        }
    }
}
