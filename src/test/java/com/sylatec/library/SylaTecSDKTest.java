/*
 * Checks the SylaTec SDK end to end under Robolectric, mostly by reading the log lines that the
 * analytics, push, cloud and other libraries write in this test setup. Start-up must already have
 * run every library's init with the BuildConfig hosts before any test body, and must track the
 * current activity. The game-facing SylaTecSDK calls are checked by the event id and Bundle each
 * leaves in the AnalyticsSdk log, and by argument checks that throw before anything is logged.
 * Country, consent, cloud, identity and share behaviour are also checked. Static flags on
 * SylaTecInitProvider are shared state, so a test that changes one sets it back.
 */
package com.sylatec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.alex.analytics.AnalyticsSdk;
import org.cloud.library.CloudSyncManager;
import org.cylato.recommend.receiver.AppInstallReceiver;
import org.interlaken.core.util.StringCodec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SylaTecSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the message text of every captured log line under one tag, in the order logged.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * True when any line under the tag contains the fragment; it is a substring match, so longer
     * lines match too.
     */
    private static boolean logged(String tag, String part) {
        for (String msg : logs(tag)) {
            if (msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The game's events, each "GameOpe event <id> Bundle[...]", in order. */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (String msg : logs("AnalyticsSdk")) {
            if (msg.startsWith("GameOpe event ")) {
                // Keeps only the part after the prefix, so each entry starts with the numeric
                // event id and a space, which the checks below match with startsWith.
                out.add(msg.substring("GameOpe event ".length()));
            }
        }
        return out;
    }

    private static String lastEvent() {
        List<String> all = events();
        // Null when no game event has been logged yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void startUpReachesEveryInitAndTracksActivities() {
        // All these lines are written during application start-up, before the test body runs, so
        // the test only reads them.
        assertTrue(logged("AnalyticsSdk", "attach com.sylatec.library"));
        assertTrue(logged("AnalyticsSdk", "init com.sylatec.library.ACB url=" + BuildConfig.ALEX_URL
                + " ad=" + BuildConfig.ALEX_ADVERTISEMENT_URL));
        assertTrue(logged("AnalyticsSdk", "status Bundle[{"));
        assertTrue(logged("OdinSdk", "init com.sylatec.library.OCB"));
        assertTrue(logged("OdinSdk", BuildConfig.ODIN_USER_URL));
        assertTrue(logged("CoreServiceManager", "init"));
        assertTrue(logged("CloudSyncManager", BuildConfig.CLOUD_ATTRIBUTE_URL));
        assertTrue(logged("BranchWrapper", "init"));
        assertTrue(logged("NoxManager", "init"));
        assertTrue(logged("DaemonManager", "init"));
        assertTrue(logged("ReporterConfig", BuildConfig.GDPR_REPORT_HOST));
        assertTrue(logged("AppEnv", "mode test"));
        // Both flags are static fields that start-up sets; the branch test below turns one off and
        // back on.
        assertTrue(SylaTecInitProvider.appDebuggable && SylaTecInitProvider.branchEnabled);
        assertEquals("push-app-host", com.peltevio.sdk.push.PushConfig.getInstance().getParams().getAppId());
        boolean installReceiver = false;
        // Looks among the receivers registered at run time for an AppInstallReceiver that listens
        // for ACTION_PACKAGE_ADDED.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            installReceiver |= w.broadcastReceiver instanceof AppInstallReceiver
                    && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED);
        }
        assertTrue(installReceiver);
        // Not in Europe and no consent yet: consent defaults to agreed.
        assertTrue(SylaTecSDK.isPersonalizedAdEnable());

        // setup() runs create, start, postCreate, resume and visible, and this is when activation
        // and the branch session are logged.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(logged("ActivationManager", "activate"));
        assertTrue(logged("BranchWrapper", "session"));
        assertEquals(controller.get(), SylaTecInitProvider.currentActivity);
        // Pausing is enough to clear the tracked activity, without waiting for stop or destroy.
        controller.pause();
        assertNull(SylaTecInitProvider.currentActivity);
    }

    @Test
    public void gameEventsReachAnalyticsWithTheirIds() {
        // Each call is checked against the last event it leaves: the id before the first space and
        // some of its Bundle entries.
        SylaTecSDK.logAdvOpen("level_end", "video");
        assertTrue(lastEvent().startsWith("84038773 "));
        assertTrue(lastEvent().contains("status_s=open"));
        SylaTecSDK.logBuy("sword");
        assertTrue(lastEvent().startsWith("84047733 ") && lastEvent().contains("deal_type_s=buy"));
        SylaTecSDK.logSell("shield", 2, 3.5);
        assertTrue(lastEvent().contains("deal_type_s=sell") && lastEvent().contains("item_num_l=2"));
        SylaTecSDK.logPaySuccess("t1", "card", "USD", 1.99, 100, "gems", 1);
        assertTrue(lastEvent().startsWith("84047477 ") && lastEvent().contains("currency_type_s=USD"));
        SylaTecSDK.logSubscribe("t2", "card", "XYZ", 4.99);
        // A currency code the SDK does not accept, here XYZ, is logged as unknown, and a
        // subscription is logged with iap_name MEMBERSHIP.
        assertTrue(lastEvent().contains("currency_type_s=unknown") && lastEvent().contains("iap_name_s=MEMBERSHIP"));
        SylaTecSDK.logQuestCompleted(3, 1200L);
        assertTrue(lastEvent().startsWith("84046965 ") && lastEvent().contains("quest_status_s=c"));
        SylaTecSDK.logLogin();
        assertTrue(lastEvent().startsWith("84048245 ")
                && lastEvent().contains("account_id_s=" + SylaTecSDK.getCID()));
        SylaTecSDK.logRegister("acc", "guest", 20, 2);
        // Gender 2 is logged as F.
        assertTrue(lastEvent().startsWith("84047989 ") && lastEvent().contains("gender_s=F"));
        SylaTecSDK.logCustomEvent("boss", "{\"hp\":3}");
        assertTrue(lastEvent().startsWith("84047221 ") && lastEvent().contains("custom_params_s={\"hp\":3}"));
        SylaTecSDK.logClick("play");
        assertTrue(lastEvent().startsWith("67262581 ") && lastEvent().contains("name_s=play"));
        SylaTecSDK.logCoreOperation("save", "ok");
        assertTrue(lastEvent().startsWith("84027509 ") && lastEvent().contains("status_s=ok"));
        SylaTecSDK.logGdprDisagree();
        assertTrue(lastEvent().startsWith("84028021 ") && lastEvent().contains("action_s=disagree"));
        SylaTecSDK.logPageDurationEvent(42);
        assertTrue(lastEvent().startsWith("67240565 ") && lastEvent().contains("duration_l=42"));
        Bundle raw = new Bundle();
        raw.putString("k_s", "v");
        // The raw form passes the id and the Bundle through as given, with nothing added.
        SylaTecSDK.logEvent(7, raw);
        assertEquals("7 Bundle[{k_s=v}]", lastEvent());
    }

    @Test
    public void badGenderAndCustomJsonAreRefusedBeforeLogging() {
        int before = events().size();
        // Three strings that are not a flat JSON object, each of which must throw: one lacks its
        // closing brace, one lacks its opening brace, and one has a value that is itself an
        // object.
        String[] notJson = {"{\"a\":1", "\"a\":1}", "{\"a\":{\"b\":1}}"};
        for (String json : notJson) {
            try {
                SylaTecSDK.logCustomEvent("x", json);
                fail(json);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // Gender 5 is outside what logRegister accepts, while 2 in the test above is accepted.
            SylaTecSDK.logRegister("acc", "guest", 20, 5);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // None of the rejected calls logged an event, so the checks run before anything is sent.
        assertEquals(before, events().size());
    }

    @Test
    public void mainPageShowLogsAppStartOnlyTheFirstTime() {
        int before = events().size();
        // The first call logs two events, the app-start one and then the main-page one with the
        // screen resolution; the second call logs only the main-page event, which makes three in
        // all.
        SylaTecSDK.logMainPageShow();
        List<String> first = events().subList(before, events().size());
        assertEquals(2, first.size());
        assertTrue(first.get(0).startsWith("84048501 "));
        assertTrue(first.get(1).startsWith("84048757 ") && first.get(1).contains("resolution_s="));
        SylaTecSDK.logMainPageShow();
        assertEquals(before + 3, events().size());
        assertTrue(lastEvent().startsWith("84048757 "));
    }

    @Test
    public void branchEventsPassOnlyWhenBranchIsEnabled() {
        Bundle bundle = new Bundle();
        bundle.putInt("level", 3);
        // With branch enabled, the event name and each bundle pair reach the branch log.
        SylaTecSDK.logByBranch("level_up", bundle);
        assertTrue(logged("BranchEvent", "level_up"));
        assertTrue(logged("BranchEvent", "level=3"));
        // Turned off here and back on in finally, because the static flag outlives this test even
        // if the assertion fails.
        SylaTecInitProvider.branchEnabled = false;
        try {
            SylaTecSDK.logByBranch("no_key");
            assertFalse(logged("BranchEvent", "no_key"));
        } finally {
            SylaTecInitProvider.branchEnabled = true;
        }
    }

    @Test
    public void statusReportCarriesTheGamesPairsAndPushState() {
        // The collector is called when a status report is built and adds the game's own pairs to
        // it.
        SylaTecSDK.setStatusCollector(new UnityStatusCollectorInterface() {
            @Override
            public void onCollectStatus(HashMap<String, String> status) {
                status.put("guild_s", "red");
                status.put("empty_s", "");
            }
        });
        Bundle status = AnalyticsSdk.reportStatus();
        assertEquals("red", status.getString("guild_s"));
        // A pair with an empty value is left out of the report, and the push SDK's state is added
        // alongside the game's pairs.
        assertFalse(status.containsKey("empty_s"));
        assertTrue(status.containsKey("push_active_b"));
    }

    @Test
    public void europeAndConsentAnswerFromCountryAndStoredChoice() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Network and SIM country are set to the same value each time, so the result does not
        // hinge on which of the two is read.
        shadowOf(tm).setNetworkCountryIso("us");
        shadowOf(tm).setSimCountryIso("us");
        assertFalse(SylaTecSDK.isEurope());
        shadowOf(tm).setNetworkCountryIso("de");
        shadowOf(tm).setSimCountryIso("de");
        assertTrue(SylaTecSDK.isEurope());
        // A debuggable app reads the country from the override file.
        File override = new File(Environment.getExternalStorageDirectory(), StringCodec.decode(new byte[]{-42, 22, 54, -122, 38, -106, 39, 70, -11, 71, 86, 55, 71, -30, 7, 39, -10, 7}));
        try (FileWriter w = new FileWriter(override)) {
            w.write("country_code=BR\n");
        }
        assertFalse(SylaTecSDK.isEurope());

        // A stored choice replaces the default of agreed, and a later call replaces it again.
        SylaTecSDK.setPersonalizedAdAgree(false);
        assertFalse(SylaTecSDK.isPersonalizedAdEnable());
        SylaTecSDK.setPersonalizedAdAgree(true);
        assertTrue(SylaTecSDK.isPersonalizedAdEnable());
    }

    @Test
    public void cloudFileContentAndIdentity() {
        CloudSyncManager.INSTANCE.syncFile("levels.json", "{\"max\":30}");
        // A synced file reads back with its content, and an unknown file gives an empty string,
        // not null.
        assertEquals("{\"max\":30}", SylaTecSDK.getCloudFileContent("levels.json"));
        assertEquals("", SylaTecSDK.getCloudFileContent("missing.json"));

        // The CID is not empty and stays the same across calls.
        String cid = SylaTecSDK.getCID();
        assertFalse(cid.isEmpty());
        assertEquals(cid, SylaTecSDK.getCID());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The country comes from the SIM; it is compared lower-cased, so the test holds whatever
        // case is returned.
        shadowOf(tm).setSimCountryIso("fr");
        assertEquals("fr", SylatecUtils.getMccCountryCode().toLowerCase());
    }

    @Test
    public void sharesStartFromTheCurrentActivity() {
        // Setting up the activity makes it current, so the shares start from it and are read from
        // its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SylaTecSDK.shareText("Share", "subject", "hello");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Text is shared through a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying
        // the text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, so the bytes decode as an image.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SylaTecSDK.shareImage(png.toByteArray());
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertNotNull(image);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI from the library's share provider, which
        // HostApplication created at start-up.
        assertEquals("com.sylatec.library.share.provider", uri.getAuthority());
    }

    @Test
    public void crashLibraryReadsTheHost() {
        // The crash library gets its host from BuildConfig.HERA_HOST during start-up.
        assertTrue(logged("CrashHostProvider", "host " + BuildConfig.HERA_HOST));
    }
}
