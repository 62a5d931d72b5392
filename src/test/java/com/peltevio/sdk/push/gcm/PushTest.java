/*
 * Drives the push SDK under Robolectric from its entry points to what it leaves behind. A GCM
 * broadcast goes through the job scheduler to a posted notification and an analytics log. A
 * payload given to PushGatewayService is shown, stored and triggers token registration. PushPrefs
 * and PushDbUtil keep key values and messages in the DbProvider content provider. Each message is
 * handed to a handler once, and a later prompt hands on only those still pending.
 */
package com.peltevio.sdk.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.peltevio.sdk.push.PushConfig;
import com.peltevio.sdk.push.data.DbProvider;
import com.peltevio.sdk.push.message.PushDbUtil;
import com.peltevio.sdk.push.message.PushMessageHandler;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.prefs.PushPrefs;
import com.peltevio.sdk.push.task.PushMessageTask;
import com.peltevio.sdk.push.util.PushUtil;

import org.interlaken.core.AppEnv;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one payload message as JSON with the given id, type and title and a fixed
     * description; payloads here are JSON arrays of these.
     */
    private static String msg(String id, String type, String title) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"content\":{\"title\":\"" + title
                + "\",\"description\":\"d\"}}";
    }

    /**
     * Returns what the shadow NotificationManager holds under that id, or null if nothing was
     * posted with it.
     */
    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /** Runs every service start the app made, as the service's worker thread would; each is in the foreground. */
    private void runStartedServices() {
        Intent intent;
        // Drains the shadow's queue of startService calls and builds a fresh service for each
        // intent; the foreground notification is checked right after create() and before
        // onHandleIntent, so the service has to go foreground as it is created.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            PushGatewayService service = Robolectric.buildService(PushGatewayService.class, intent).create().get();
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            service.onHandleIntent(intent);
        }
    }

    @Test
    public void gcmNotificationBroadcastIsShown() {
        // a device grants WAKE_LOCK at install; GCM holds the SEND permission
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK, "com.google.android.c2dm.permission.SEND");
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", "1").putExtra("title", "Sale").putExtra("description", "Half price");
        // The broadcast is delivered on the main looper, so the looper is idled before the
        // scheduled job is looked up.
        app.sendBroadcast(gcm);
        shadowOf(Looper.getMainLooper()).idle();

        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The receiver does not post the notification itself: it schedules job 1000 on
        // PushJobIntentService, and the test then runs that job's work by hand with the same
        // intent.
        JobInfo job = js.getAllPendingJobs().get(0);
        assertEquals(1000, job.getId());
        assertEquals(PushJobIntentService.class.getName(), job.getService().getClassName());
        Robolectric.buildService(PushJobIntentService.class).create().get().onHandleWork(gcm);

        // A GCM message's notification goes under id 1001, apart from the 1000 that payload
        // messages use below.
        Notification n = notification(1001);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
        boolean received = false;
        // Accepts any AnalyticsSdk log line that starts with push log and names push_received.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsSdk"))
            received |= item.msg.startsWith("push log") && item.msg.contains("push_received");
        assertTrue(received);
    }

    @Test
    public void payloadMessagesAreShownAndStored() throws Exception {
        // the game that hosts the SDK has a launcher activity
        ComponentName main = new ComponentName(app, "host.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Two notice messages in one payload; afterwards id 1000 holds the second, the later one
        // in the array.
        PushGatewayService.startPushEvent(app, "[" + msg("m1", "notice", "First") + ","
                + msg("m2", "notice", "Second") + "]");
        runStartedServices();

        assertEquals("Second", notification(1000).extras.getString(Notification.EXTRA_TITLE));
        // Both messages stay stored, yet none is pending once shown.
        assertEquals(2, PushDbUtil.getMessageCount(app));
        assertEquals(0, PushDbUtil.getPendingMessages(app).size());
        // the start-up asked for a token; it was registered for this build
        assertNotNull(PushUtil.getToken(app, AppEnv.getBuild()));
        assertNull(PushUtil.getToken(app, "other-build"));
    }

    @Test
    public void storeKeepsKeyValuesAndMessages() {
        // A second put on the same key replaces the value, and a key never put reads null.
        PushPrefs.putString(app, "a", "1");
        PushPrefs.putString(app, "a", "2");
        assertEquals("2", PushPrefs.getString(app, "a"));
        assertNull(PushPrefs.getString(app, "b"));
        PushMessage m = new PushMessage();
        m.id = "x";
        m.type = "t";
        m.content = "{}";
        // A saved message is pending until handled, and its content string comes back unchanged.
        PushDbUtil.save(app, m);
        assertEquals("{}", PushDbUtil.getPendingMessages(app).get(0).content);
    }

    @Test
    public void messagesAreHandedOnceAndPromptHandsOnlyPending() throws Exception {
        PushEventHandler handler = new PushEventHandler(app);
        String payload = "[" + msg("m1", "notice", "A") + "," + msg("m2", "later", "B") + "]";
        // The first pass stores m1 and m2 and hands them to PushEventHandler; the recorder is
        // registered only afterwards, so it sees nothing from this pass.
        new PushMessageTask(app, payload, handler).process();

        final List<String> handed = new ArrayList<>();
        PushMessageHandler recorder = new PushMessageHandler() {
            @Override
            public boolean handleMessage(PushMessage message, Context context) {
                handed.add(message.id);
                return true;
            }
        };
        PushConfig.getInstance().registerHandler("notice", recorder);
        PushConfig.getInstance().registerHandler("later", recorder);
        // event_type 3 makes the service hand on stored messages that are still pending; only m2
        // arrives, so m1 stopped being pending in the first pass.
        Intent prompt = new Intent().putExtra("event_type", 3);
        Robolectric.buildService(PushGatewayService.class, prompt).create().get().onHandleIntent(prompt);
        assertEquals(1, handed.size());
        assertEquals("m2", handed.get(0));

        // Processing the same payload again hands on nothing new, although both types now have the
        // recorder, because ids already seen are not handed on twice.
        new PushMessageTask(app, payload, handler).process();
        assertEquals(1, handed.size());
    }

    @Test
    public void updatedKeyReadsNewValueAndDeletedKeyReadsNull() {
        // Writes through the DbProvider key-value URI directly, showing that PushPrefs reads
        // whatever the provider holds after an update or a delete.
        Uri uri = DbProvider.getContentUri(app, DbProvider.match_keyvalue);
        ContentValues cv = new ContentValues();
        cv.put("key", "k");
        cv.put("value", "v");
        app.getContentResolver().insert(uri, cv);
        cv.put("value", "w");
        app.getContentResolver().update(uri, cv, "key = ?", new String[]{"k"});
        assertEquals("w", PushPrefs.getString(app, "k"));
        app.getContentResolver().delete(uri, "key = ?", new String[]{"k"});
        assertNull(PushPrefs.getString(app, "k"));
    }

    @Test
    public void storingPurgesMessagesOlderThanKeepDays() {
        // Times are in seconds: old is 8 days behind the last message saved and kept is 6, so the
        // test expects the keep window to fall between 6 and 8 days.
        long day = 24 * 60 * 60, t = 1700000000L;
        String[] ids = {"old", "kept", "new"};
        long[] times = {t, t + 2 * day, t + 8 * day};
        for (int i = 0; i < ids.length; i++) {
            PushMessage m = new PushMessage();
            m.id = ids[i];
            m.type = "t";
            m.serverTime = times[i];
            PushDbUtil.save(app, m);
        }
        List<PushMessage> left = PushDbUtil.getPendingMessages(app);
        assertEquals(2, left.size());
        // Of the two left, kept comes first, the older before the newer.
        assertEquals("kept", left.get(0).id);
    }
}
