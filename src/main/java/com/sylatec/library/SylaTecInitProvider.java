/*
 * A content provider used only for its onCreate, which the system runs when the app process
 * starts, to set up the SDKs the app relies on. These cover analytics, core service, cloud sync,
 * activation, branch links, Odin, notifications, the daemon, ad-consent defaults and push. Setup
 * happens at most once per instance behind an atomic flag. Order matters: appDebuggable is set
 * before initIntegration and initTestMode read it, and analytics is attached and started before
 * initDaemon and initPush take loggers from it. A lifecycle callback counts started activities to
 * detect the app coming to the foreground, and tracks the resumed activity. The data methods are
 * empty stubs.
 */
package com.sylatec.library;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fantasy.reporter.ReporterConfig;
import com.lachesis.common.AlexListener;
import com.lachesis.daemon.DaemonManager;
import com.nox.NoxConfig;
import com.nox.NoxManager;
import com.nox.core.ComponentProvider;
import com.peltevio.sdk.push.PushConfig;
import com.peltevio.sdk.push.PushLogger;
import com.peltevio.sdk.push.PushParams;
import com.peltevio.sdk.push.message.PushDbUtil;
import com.peltevio.sdk.push.message.PushMessageHandler;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.util.PushUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.adoto.xrg.ActivateListener;
import org.adoto.xrg.ActivationManager;
import org.adoto.xrg.AppIdProvider;
import org.alex.analytics.AnalyticsSdk;
import org.alex.analytics.biz.event.log.EventLogger;
import org.brizo.libbh.BranchWrapper;
import org.cloud.library.CloudSyncConfig;
import org.cloud.library.CloudSyncManager;
import org.homeplanet.coreservice.CoreServiceManager;
import org.interlaken.core.AppEnv;
import org.interlaken.core.util.ProcessUtil;
import org.interlaken.core.util.StringCodec;
import org.json.JSONException;
import org.json.JSONObject;
import org.cylato.recommend.cloudv5.GameCenterCloudHelper;
import org.odin.OdinSdk;

/**
 * 初始化依赖于{@link Application}的第三方库，如alex等
 */
public class SylaTecInitProvider extends ContentProvider {

    /**
     * Set from the manifest's debuggable flag inside initSdk and false before that. It is read by
     * initIntegration, initTestMode and the resume callback.
     */
    public static boolean appDebuggable;

    /**
     * Package-visible; within this class it is only read, for the startup log line.
     */
    static boolean analyticsEnabled;
    /**
     * Set true by initBranch once a non-empty branch key is found, in any process. It gates
     * BranchWrapper.onSessionStart when the app comes to the foreground.
     */
    static boolean branchEnabled;

    /**
     * The last resumed activity, cleared when that same activity pauses. It is null whenever no
     * tracked activity is resumed.
     */
    static Activity currentActivity;

    /**
     * Guards the one-time block in initSdk. compareAndSet lets exactly one call per instance run
     * it, even if calls overlap.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * AppEnv is initialised before initSdk so it is ready for everything initSdk calls; initSdk
     * then calls AppEnv.init again with the same context. Returning true reports that the provider
     * loaded.
     */
    @Override
    public boolean onCreate() {
        AppEnv.init(getContext());
        initSdk(getContext());
        return true;
    }

    private void initSdk(@NonNull Context context) {
        if (initialized.compareAndSet(false, true)) {
            // The cast relies on getApplicationContext returning the Application object, as it
            // does in a normal app process.
            Application app = (Application) context.getApplicationContext();
            AppEnv.init(context);

            initAlex(app);
            initCoreService(app);
            // Computed after initAlex and initCoreService, so only those two run before the flag
            // is known. Every later step, including initIntegration, sees the real value.
            appDebuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) ==
                    ApplicationInfo.FLAG_DEBUGGABLE;

            // 初始化 cloud
            initCloudSync();

            //初始化 GameCenterCloud
            GameCenterCloudHelper.INSTANCE.Init();

            //初始化integration
            initIntegration();

            //initialize branch
            initBranch(app);

            // 初始化统计模块
            initAnalytics(app);

            // 初始化Odin
            initOdin(app);

            // Hands NoxManager the launcher icon; this runs after analytics and Odin are
            // initialised.
            initNotification(app);

            //daemon
            initDaemon(app);

            // Logs three digits for the debuggable, analytics and branch flags. For example, "101"
            // means a debuggable build with a branch key and analytics flag false.
            Log.i("AcmeSDK", ((appDebuggable ? "1" : "0")
                    + (analyticsEnabled ? "1" : "0")
                    + (branchEnabled ? "1" : "0")));

            // Registered inside the once-only block, so repeated initSdk calls never add a second
            // counter.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Number of started but not yet stopped activities. It is owned by this callback
                // object and updated only by lifecycle callbacks on the main thread.
                private int activityCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Only the 0 to 1 transition counts as coming to the foreground. Example: A
                    // starts (1, activates), B starts (2), A stops (1), B stops (0), and the next
                    // start activates again.
                    if (++activityCount == 1) {
                        // 有Activity变成前台，此时App切换到前台
                        Log.i("AcmeSDK", "");
                        ActivationManager.activate();
                        // The branch session starts only when initBranch found a key.
                        if (branchEnabled) {
                            BranchWrapper.onSessionStart(activity);
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                    String key = AppEnv.getAppKey();
                    boolean hasKey = !TextUtils.isEmpty(key);
                    // An empty app key is logged as an error on every resume. The key itself is
                    // logged only in debuggable builds.
                    if (!hasKey) {
                        Log.e("AcmeSDK", "App Key is Empty");
                    } else if (appDebuggable) {
                        Log.i("AcmeSDK", key);
                    }
                    boolean enable = AppEnv.isEnabled();
                    Log.i("AcmeSDK",
                            ((enable ? "" : "") + (hasKey ? "" : "")));
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Clears only when the paused activity is the stored one, so a late pause of
                    // an older activity keeps a newer resumed one.
                    if (activity == currentActivity) {
                        currentActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Clamped at zero so a stop with no counted start cannot leave the count
                    // negative. A negative count would stop the next start from reaching 1.
                    if (--activityCount < 0) {
                        activityCount = 0;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
            // 初始化gdpr
            ReporterConfig.setHost(BuildConfig.GDPR_REPORT_HOST);
            // Consent is switched on automatically only outside Europe, and only when personalized
            // ads are not yet enabled and AppEnv reports not enabled.
            if (!SylaTecSDK.isEurope() && !SylaTecSDK.isPersonalizedAdEnable() && !AppEnv.isEnabled()) {
                SylaTecSDK.setPersonalizedAdAgree(true);
            }

            // Runs last, after AnalyticsSdk has been initialised and started, since initPush adds
            // a status collector and takes an analytics logger.
            initPush(app);
        }
        // Outside the once-only block, so this runs on every call, always after the first pass has
        // set appDebuggable.
        initTestMode();
    }

    /**
     * Posts a notification that opens the app's launch activity. Every call uses id 1000, so each
     * new push notification replaces the previous one rather than stacking.
     */
    private void showNotification(String title, String description) {
        Context context = AppEnv.getContext();
        NotificationManager manager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager == null) {
            return;
        }
        //Android 8 需要channel_id
        final String channelId = context.getPackageName() + "_activity";
        // API 26 and later require a channel. Creating a channel whose id already exists does not
        // add a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Activity",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        // Any exception while building or posting is swallowed, and then no notification appears.
        try {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(AppEnv.getContext(), channelId)
                            .setContentTitle(title)
                            .setContentText(description);
            int icon = context.getApplicationInfo().icon;
            // On Lollipop and later, a drawable named ic_alpha_logo replaces the launcher icon
            // when the app defines one. getIdentifier returns 0 when it does not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int alphaIcon = context.getResources()
                        .getIdentifier("ic_alpha_logo", "drawable", context.getPackageName());
                if (alphaIcon != 0) {
                    icon = alphaIcon;
                }
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent, which is updated in place.
            builder.setSmallIcon(icon)
                    .setContentIntent(PendingIntent.getActivity(context, 0,
                            context.getPackageManager().
                                    getLaunchIntentForPackage(context.getPackageName()),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            manager.notify(1000, builder.build());
        } catch (Exception e) {

        }
    }

    /**
     * Initialises analytics with ACB as its callback class and adds a collector that puts
     * build-time version constants into each status bundle. start() comes last, after the
     * collector is registered.
     */
    private static void initAnalytics(Application app) {
        AnalyticsSdk.init(app, ACB.class);
        AnalyticsSdk.addStatusCollector(new AnalyticsSdk.StatusCollector() {
            @Override
            public void onCollectStatus(Bundle params) {
                params.putString("",
                        BuildConfig.SDK_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.ALEX_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.ALEX_EVENT_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.ODIN_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.REGISTER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.USER_TAG_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.CORE_SERVICE_PROVIDER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.EVERNOTE_JOB_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.ZEUS_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.PUUID_MANAGER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.SHUMENG_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.CRASH_GUARD_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.CRASH_NATIVE_GUARD_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.FANTASY_REPORTER_VERSION);
                params.putString(StringCodec.decode(new byte[]{}),
                        BuildConfig.FANTASY_CORE_VERSION);
                params.putString(StringCodec.decode(new byte[]{}), BuildConfig.BRIZO_BRANCH_WRAPPER_VERSION);
                // An optional collector on SylaTecSDK can add entries, and only pairs with both a
                // non-empty key and a non-empty value are copied in.
                UnityStatusCollectorInterface collector = SylaTecSDK.statusCollector;
                if (collector != null) {
                    // A fresh map for each collection, so entries from an earlier report never
                    // carry over.
                    HashMap<String, String> map = new HashMap<>();
                    collector.onCollectStatus(map);
                    for (String key : map.keySet()) {
                        String value = map.get(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (!key.endsWith("")) {
                                key = key + "";
                            }
                            params.putString(key, value);
                        }
                    }
                }
            }
        });
        // 初始化统计
        AnalyticsSdk.start();
    }

    /**
     * Odin is attached before it is initialised with OCB as its callback class.
     */
    private void initOdin(Application app) {
        OdinSdk.attach(app);
        OdinSdk.init(app, OCB.class);
    }

    /**
     * Routes daemon log events into analytics under the "SylatecSDK" logger. The listener is set
     * before DaemonManager.init runs.
     */
    private void initDaemon(Application application) {
        DaemonManager.setListener(new AlexListener() {

            // Fetched once, when the listener is created, after AnalyticsSdk.start has already
            // run.
            EventLogger tracker =
                    AnalyticsSdk.getLogger("SylatecSDK");

            @Override
            public void log(int level, Bundle bundle) {
                tracker.log(level, bundle);
            }
        });
        DaemonManager.init(application);
    }

    private static void initCloudSync() {
        // The config returns build-time constants, read fresh on each call.
        CloudSyncManager.INSTANCE.setConfig(new CloudSyncConfig() {
            @Override
            public String getFileSyncUrl() {
                return BuildConfig.CLOUD_FILE_URL;
            }

            @Override
            public String getAttributeSyncUrl() {
                return BuildConfig.CLOUD_ATTRIBUTE_URL;
            }
        });
    }

    private void initCoreService(Application app) {
        CoreServiceManager.init(app);
    }

    private void initAlex(Application app) {
        AnalyticsSdk.attach(app);
    }

    /**
     * Does nothing unless manifest meta-data holds a non-empty branch key. branchEnabled is then
     * set in every process, but configure and init run only where the process name equals the
     * package name.
     */
    private void initBranch(Application app) {
        ApplicationInfo info = null;
        try {
            info = app.getPackageManager().getApplicationInfo(
                    app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package, missing meta-data or empty key leaves branchEnabled false and skips
        // all branch setup.
        if (info == null) return;
        Bundle meta = info.metaData;
        if (meta == null) return;
        String key = meta.getString("io.branch.sdk.BranchKey", null);
        Log.i("AcmeSDK", "" + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        branchEnabled = true;
        String process = ProcessUtil.getProcessName();
        if (app.getPackageName().equals(process)) {
            //以下在主进程初始化
            BranchWrapper.configure(app, false);
            BranchWrapper.init(app);
        }
    }

    /**
     * In debuggable builds only, a toast on successful activation reports whether an app key is
     * set. In every build the activation manager reads the app id from AppEnv each time it asks.
     */
    private void initIntegration() {
        if (appDebuggable) {
            ActivationManager.setActivateListener(new ActivateListener() {
                @Override
                public void onActivateSuccess(boolean firstActivate) {
                    // Posting to the main looper lets the toast show whichever thread delivers the
                    // callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(AppEnv.getContext(),
                                    !TextUtils.isEmpty(AppEnv.getAppKey())
                                            ? "Acme integrated success"
                                            : "Acme need app key", Toast.LENGTH_SHORT).show();

                        }
                    });

                }
            });
        }
        ActivationManager.setAppIdProvider(new AppIdProvider() {
            @Override
            public String getAppId() {
                return AppEnv.getAppKey();
            }
        });
    }

    /**
     * The provider exposes no data: insert, query and getType return null, and update and delete
     * report zero rows.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    private void initNotification(Application app) {
        ApplicationInfo info = app.getApplicationInfo();
        // Falls back to 0 when application info is null. The official URL and component provider
        // are left null.
        final int iconRes = info != null ? info.icon : 0;
        NoxManager.init(app, new NoxConfig() {
            @Override
            public int getNotificationIconRes() {
                return iconRes;
            }

            @Override
            public String getOfficialUrl() {
                return null;
            }

            @Override
            protected ComponentProvider createProvider() {
                return null;
            }
        });
    }

    private void initTestMode() {
        // Test mode is set only for debuggable builds.
        if (appDebuggable)
            AppEnv.setMode("test");
    }

    /**
     * Sets up push only when PUSH_APP_ID, PRODUCT_APP_ID and PUSH_TO_TYPE are all present and
     * non-empty; the first missing one ends setup with nothing registered. Otherwise it adds a
     * status collector, gives PushConfig its params, registers the handler and logger, then
     * enables push.
     */
    private void initPush(Application app) {
        ApplicationInfo info = null;
        try {
            info = app.getPackageManager().getApplicationInfo(
                    app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) return;
        Bundle meta = info.metaData;
        if (meta == null) return;
        final String appId = meta.getString("PUSH_APP_ID", null);
        Log.i("AcmeSDK", "" + appId);
        if (TextUtils.isEmpty(appId)) return;
        final String pid = meta.getString("PRODUCT_APP_ID", null);
        Log.i("AcmeSDK", "" + pid);
        if (TextUtils.isEmpty(pid)) return;
        String pushType = meta.getString("PUSH_TO_TYPE", null);
        Log.i("AcmeSDK", "" + pushType);
        if (TextUtils.isEmpty(pushType)) return;
        // Each analytics status report records whether a push token exists for the current build.
        AnalyticsSdk.addStatusCollector(new AnalyticsSdk.StatusCollector() {

            @Override
            public void onCollectStatus(Bundle bundle) {
                bundle.putBoolean("push_active_b",
                        !TextUtils.isEmpty(PushUtil.getToken(AppEnv.getContext(),
                                PushConfig.getInstance().getParams().getBuild())));
            }
        });
        PushConfig pushConfig = PushConfig.getInstance();
        // appId and pid are captured once here. Client ids, build and channel are read from AppEnv
        // on every call.
        pushConfig.init(app, new PushParams() {
            @Override
            public String getAppId() {
                return appId;
            }

            @Override
            public String getClientId() {
                return AppEnv.getClientId();
            }

            @Override
            public String getNewClientId() {
                return AppEnv.getNewClientId();
            }

            @Override
            public String getPid() {
                return pid;
            }

            @Override
            public String getBuild() {
                return AppEnv.getBuild();
            }

            @Override
            public String getChannelId() {
                return AppEnv.getChannelId();
            }
        });
        // Content must be JSON holding title and description; invalid JSON or a missing field
        // throws JSONException before the message is saved. A null message or empty content skips
        // the notification but still reaches PushDbUtil.save, and true marks the message handled.
        pushConfig.registerHandler(pushType, new PushMessageHandler() {
            @Override
            public boolean handleMessage(PushMessage message, Context context) throws JSONException {
                if (message != null && !TextUtils.isEmpty(message.content)) {
                    JSONObject jsonObject = new JSONObject(message.content);
                    String title = jsonObject.getString("title");
                    String description = jsonObject.getString("description");
                    showNotification(title, description);
                }
                PushDbUtil.save(context, message);
                return true;
            }
        });
        pushConfig.setLogger(new PushLogger() {
            // Push log events go to an analytics logger named "push"; setState ignores its bundle.
            EventLogger tracker =
                    AnalyticsSdk.getLogger("push");

            @Override
            public void log(int level, Bundle bundle) {
                tracker.log(level, bundle);
            }

            public void setState(Bundle bundle) {

            }
        });
        // Enabled only after params, handler and logger are in place.
        pushConfig.setEnabled(true);
    }
}
