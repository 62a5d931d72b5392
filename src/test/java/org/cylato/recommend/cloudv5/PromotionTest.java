package org.cylato.recommend.cloudv5;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.cloud.library.CloudSyncManager;
import org.cylato.recommend.inter.SqcardCloudInter;
import org.cylato.recommend.stat.StatConstants;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Promotion cards, splash settings and install attribution, in the started host. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Attribute group for the card tests; the first test shows that a sync under it reaches the
     * listener set after SqcardCloudV5.init.
     */
    private static final String GROUP = "g_trade_game_app_v1";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pairs up alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static Map<String, String> attrs(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Registers the package with Robolectric's shadow package manager, so package queries in the
     * code under test see it as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void packageAdded(String pkg) {
        // The data URI "package:<pkg>" is where a receiver reads the package name from.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before this
        // method returns.
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> promoteEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsSdk")) {
            // The space after the event id keeps ids that merely begin with the same digits from
            // matching.
            if (item.msg.startsWith(StatConstants.LOGGER + " event " + XalLogUtil.XGAME_PROMOTE + " ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void cardsFromCloudSkipInstalledPackages() throws Exception {
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        final boolean[] heard = {false};
        SqcardCloudV5.init(app);
        SqcardCloudV5.setSqcardCloudInterListener(new SqcardCloudInter() {
            @Override
            public void getSqinfoState(boolean state) {
                heard[0] = state;
            }
        });
        // com.b is installed before the sync, so it must be left out of the cards.
        install("com.b");
        CloudSyncManager.INSTANCE.syncAttributes(GROUP, attrs("AHBJfm7", "com.a;com.b;com.c",
                "0FkZBB", "A;B;C;D", "lHcAe5c", "ia;ib;ic;id", "EhXhDN", "sq", "1HxnQcG", "1",
                "kPMmyZS", "https://play.google.com/store/apps/details?id=&referrer=utm_source%3D"));
        // The flag is already set here because the sync dispatches to listeners synchronously.
        assertTrue(heard[0]);

        JSONArray cards = new JSONArray(SqcardCloudV5.getSqcardInfo(app, "other", "1.0"));
        // Three packages minus the installed com.b leave two cards. The fourth title, D, has no
        // package and gives no card.
        assertEquals(2, cards.length());
        assertEquals("com.a", cards.getJSONObject(0).getString("packageName"));
        // The card for com.c takes the third entry of each list (C, ic), so list positions follow
        // the package list even after com.b is skipped.
        assertEquals("C", cards.getJSONObject(1).getString("title"));
        assertEquals("ic", cards.getJSONObject(1).getString("imageUrl"));
        // The expected link is the template with com.c placed after "id=" and the EhXhDN value
        // "sq" appended to the referrer.
        assertEquals("https://play.google.com/store/apps/details?id=com.c&referrer=utm_source%3Dsq",
                cards.getJSONObject(1).getString("link"));
        // Installed promoted packages are expected each followed by ';'.
        assertEquals("com.b;", SqcardCloudV5.GetInstalledPackage());

        // The stats params provider that init registers marks every promotion event.
        XalLogUtil.LogEvent(new Bundle());
        assertTrue(promoteEvents().get(0).contains("sqcard_enable_l=1"));
    }

    @Test
    public void specialChannelReadsPerPackageLinksWithoutReferrer() throws Exception {
        SqcardCloudV5.init(app);
        CloudSyncManager.INSTANCE.syncAttributes(GROUP, attrs("AHBJfm7", "com.a;com.b",
                "0FkZBB", "A;B;C", "XeKiyw", "la;lb;lc", "lHcAe5c", "ia;ib;ic"));
        // For this channel the link comes from the XeKiyw list by position: the second card,
        // com.b, gets "lb" with no referrer added.
        JSONArray cards = new JSONArray(SqcardCloudV5.getSqcardInfo(app, "com.sylatec.emo_down", "1.6.2"));
        assertEquals(2, cards.length());
        assertEquals("lb", cards.getJSONObject(1).getString("link"));
    }

    @Test
    public void splashSettingsComeFromCloudOrDefaults() {
        // No init is needed, since SplashCloudControl reads the stored attributes directly.
        // Attributes that are not synced here fall back to defaults.
        CloudSyncManager.INSTANCE.syncAttributes("game_promote", attrs("BGPbFy", "1", "UPYiRXX", "2",
                "AaBqUlG", "5", "ZaCzhcw", "-3", "CG9LCNz", "mid.png", "EHEn37U", "splash_label"));
        assertTrue(SplashCloudControl.getSplashLoadEnable());
        // UPYiRXX is "2", and the test expects that to read as disabled.
        assertFalse(SplashCloudControl.getSplashShowEnable());
        assertEquals(5, SplashCloudControl.getStayTime());
        // The synced -3 is expected to come back as 0, so negative margins are clamped.
        assertEquals(0, SplashCloudControl.getButtonMarginBottom());
        // 180 and the empty link below are defaults, because no attribute was synced for them.
        assertEquals(180, SplashCloudControl.getShowInterval());
        assertEquals("mid.png", SplashCloudControl.splashImageUrl(900));
        assertEquals("splash_label", SplashCloudControl.getLabel());
        assertEquals("", SplashCloudControl.getClickLink());
    }

    @Test
    public void promotedInstallWithinTheHourLogsOneEvent() {
        CloudSyncManager.INSTANCE.syncAttributes(GROUP, attrs("AHBJfm7", "com.p", "8aQYVAN", "card_label"));
        // Records a click on com.p now, before the install, which falls inside the one-hour
        // window.
        XalLogUtil.RecordClickTime("com.p", 1);
        install("com.p");
        packageAdded("com.p");
        // A second broadcast for the same package must not log again, so the recorded click is
        // used once.
        packageAdded("com.p");

        List<String> events = promoteEvents();
        assertEquals(1, events.size());
        assertTrue(events.get(0).contains("target_pkg_name_s=com.p"));
        assertTrue(events.get(0).contains("type_s=SqCard"));
        // The label comes from the synced 8aQYVAN attribute.
        assertTrue(events.get(0).contains("name_s=gc_21000"));
        assertTrue(events.get(0).contains("game_label_s=card_label"));
    }

    @Test
    public void clickOlderThanAnHourIsNotAttributed() {
        // A click recorded 61 minutes ago.
        GameCenterCloudHelper.INSTANCE.getEditor().putLong("install&com.p&SqCard&gc_21000",
                System.currentTimeMillis() - 61 * 60 * 1000L).apply();
        // The key above follows the same format RecordClickTime writes (see the last test). 61
        // minutes is 3,660,000 ms, just past the 3,600,000 ms hour.
        install("com.p");
        packageAdded("com.p");
        assertTrue(promoteEvents().isEmpty());
    }

    @Test
    public void cloudUpdateKeepsClicksOfStillPromotedPackagesOnly() {
        XalLogUtil.RecordClickTime("com.p", 1);
        XalLogUtil.RecordClickTime("com.q", 1);
        CloudSyncManager.INSTANCE.syncAttributes(GROUP, attrs("AHBJfm7", "com.p"));
        // com.q is no longer in the synced package list, so its click key is expected to be
        // dropped, while com.p's stays.
        assertEquals(Collections.singleton("install&com.p&SqCard&gc_21000"),
                new HashSet<>(GameCenterCloudHelper.INSTANCE.getPreferences().getAll().keySet()));
    }
}
