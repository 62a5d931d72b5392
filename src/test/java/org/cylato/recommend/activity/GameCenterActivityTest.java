/*
 * Tests the game center screen against a local GameListServer that serves a catalogue file from a
 * temporary folder, with GameListRequest pointed at it through a system property. A catalogue of
 * three games must fill the list with a header for the first game and a row for each other one.
 * The header image must load, tapped games must open through their link or their store page, and
 * each click must be logged. An empty catalogue or an unreachable server must show the error view
 * instead. Each test calls serve first, since tearDown stops the server that serve starts.
 */
package org.cylato.recommend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cylato.recommend.R;
import org.cylato.recommend.request.GameListRequest;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.zeus.GameListServer;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
    /**
     * Each test gets its own folder, removed afterwards, for the catalogue and its images.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GameListServer server;
    private File catalogue;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(GameListRequest.URL_PROPERTY);
    }

    /**
     * The server reads the catalogue from its path, so tests write the file after serving. The
     * returned base swaps /v1/games for /images/ in the server URL, and the header loads g1.png,
     * written beside the catalogue, through it.
     */
    private String serve() throws Exception {
        catalogue = folder.newFile("games.json");
        server = GameListServer.start(0, catalogue.getPath());
        System.setProperty(GameListRequest.URL_PROPERTY, server.getUrl());
        return server.getUrl().replace("/v1/games", "/images/");
    }

    private static String game(int n, String link, String images) {
        // One catalogue entry: the link to open, plus the game's package, name, description and an
        // image URL built from the images base.
        return "{\"link\":\"" + link + "\",\"game\":{\"package\":\"com.acme.g" + n + "\",\"name\":\"Game " + n
                + "\",\"desc\":\"Desc " + n + "\",\"image\":\"" + images + "g" + n + ".png\"}}";
    }

    private static ActivityController<GameCenterActivity> create() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application only records the started intent; the activity is then built from
        // it and created but not started.
        GameCenterActivity.startActivity(app, "com.acme.host");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GameCenterActivity.class, intent).create();
    }

    private static GameCenterActivity open() {
        return create().start().postCreate(null).resume().visible().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails after 10 s; each round sleeps 10 ms so background threads progress, then advances
        // the main looper 20 ms so the results they post run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean clickLogged(String name) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsSdk")) {
            // A click event carries the click id and the clicked element's name.
            if (item.msg.contains("67262581") && item.msg.contains("name_s=" + name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheFirstGameInTheHeaderAndOpensTappedGames() throws Exception {
        String images = serve();
        // Game 1 has an empty link, while games 2 and 3 have http links.
        Files.write(catalogue.toPath(), ("[" + game(1, "", images) + "," + game(2, "http://games.acme.example/g2", images)
                + "," + game(3, "http://games.acme.example/g3", images) + "]").getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(new File(catalogue.getParentFile(), "g1.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<GameCenterActivity> controller = create();
        RecyclerView list = controller.get().findViewById(R.id.rv_gamecenter_list);
        // the loader's answer reaches the adapter only on the main thread
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("RequestLoader")) thread.join(10000);
        }
        assertEquals(0, list.getAdapter().getItemCount());
        GameCenterActivity activity = controller.start().postCreate(null).resume().visible().get();
        // Three children: the header for game 1, then one row each for games 2 and 3.
        waitFor(() -> list.getChildCount() == 3);
        View header = list.getChildAt(0);
        assertEquals("Desc 1", text(header, R.id.tv_gamecenter_header_desc));
        assertEquals("Game 2", text(list.getChildAt(1), R.id.tv_gamecenter_item_name));
        assertEquals("Game 3", text(list.getChildAt(2), R.id.tv_gamecenter_item_name));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gamecenter_item_error).getVisibility());
        ImageView banner = header.findViewById(R.id.iv_gamecenter_banner_image);
        // The banner loads on its own after the list appears, so it needs its own wait.
        waitFor(() -> banner.getDrawable() != null);

        // Row 2 is game 3, whose http link is opened as it is, and the click is logged as 10012.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://games.acme.example/g3", opened.getDataString());
        assertTrue(clickLogged("10012"));

        // The header is game 1, whose link is empty, so the store page for its package opens and
        // the click is logged as 10002.
        header.performClick();
        assertEquals("market://details?id=com.acme.g1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(clickLogged("10002"));
    }

    @Test
    public void showsTheErrorViewWhenNoGamesCome() throws Exception {
        serve();
        // An empty list shows the error; after the server is stopped the request itself fails, and
        // a newly opened screen shows the error too.
        Files.write(catalogue.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        assertErrorShown(open());
        server.stop();
        assertErrorShown(open());
    }

    private static void assertErrorShown(GameCenterActivity activity) throws InterruptedException {
        // Error visible means the list is gone, so the two views never show together here.
        View error = activity.findViewById(R.id.tv_gamecenter_item_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rv_gamecenter_list).getVisibility());
    }
}
