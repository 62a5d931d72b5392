/*
 * Reads this package's own providers and receivers from the package manager and instantiates them
 * by class name, doing the manifest-driven start-up that Robolectric skips. Providers are created
 * with their ProviderInfo, and receivers are registered once for each intent filter that the
 * shadow package manager reports for them. Only after that does Application.onCreate run. Any
 * failed class or package lookup stops the start with an IllegalStateException.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the start, as a device does it and Robolectric does not: it creates every
 * content provider that the manifest declares, in the manifest's order, before the application's
 * onCreate, and delivers broadcasts to the manifest's receivers.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        // Each test is a new app process with its own data folder: drop the roots that the support
        // FileProvider keeps per process.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
            // Passing the ProviderInfo gives each provider the authority the manifest declares, so
            // content URIs resolve to it.
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            for (ActivityInfo receiver : info.receivers) {
                for (IntentFilter filter : shadowOf(getPackageManager())
                        .getIntentFiltersForReceiver(new ComponentName(this, receiver.name))) {
                    // A fresh instance for each filter, registered with the receiver's manifest
                    // permission, so a broadcaster must hold that permission; it is exported so
                    // broadcasts from outside the app can reach it too.
                    registerReceiver((BroadcastReceiver) Class.forName(receiver.name).newInstance(),
                            filter, receiver.permission, null, RECEIVER_EXPORTED);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
