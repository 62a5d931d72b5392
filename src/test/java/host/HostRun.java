/*
 * Starts a local GameListServer on the catalogue under src/test/resources/host, points
 * GameListRequest at it through a system property, then opens GameCenterActivity for the app's own
 * package. It waits by polling, alternating real sleeps with advances of the main looper, until
 * rows arrive or the error view shows. It then prints the captured library logs, followed by the
 * header text and the row names. The server is stopped and the property cleared even when a step
 * fails.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.cylato.recommend.R;
import org.cylato.recommend.activity.GameCenterActivity;
import org.cylato.recommend.request.GameListRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.zeus.GameListServer;

/**
 * The start (README): boots the app, which starts the SDK, opens the game center for a package with
 * the game-list stand-in serving a small catalogue, and prints what the screen shows and what the
 * stand-ins received. Run with: mvn test -Dtest=HostRun
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() throws Exception {
        GameListServer server = GameListServer.start(0, "src/test/resources/host/catalogue.json");
        System.setProperty(GameListRequest.URL_PROPERTY, server.getUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // startActivity only records the intent on the shadow application, so the activity is
            // built from that intent and set up by hand.
            GameCenterActivity.startActivity(app, app.getPackageName());
            GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_gamecenter_list);
            View error = activity.findViewById(R.id.tv_gamecenter_item_error);
            // At most 500 rounds, each a 10 ms real sleep for the loader thread and a 20 ms
            // advance of the main looper for the results it posts.
            for (int i = 0; i < 500 && list.getChildCount() == 0 && error.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            System.out.println("== what the stand-ins received");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Prints only tags made of a capital letter followed by letters, skipping
                // Robolectric's own Shadow tags.
                if (item.tag.matches("[A-Z][A-Za-z]+") && !item.tag.startsWith("Shadow")) {
                    System.out.println(item.tag + ": " + item.msg);
                }
            }
            System.out.println("== game center");
            System.out.println(error.getVisibility() == View.VISIBLE ? "error view shown" : "header: "
                    + ((TextView) list.getChildAt(0).findViewById(R.id.tv_gamecenter_header_desc)).getText());
            for (int i = 1; i < list.getChildCount(); i++) {
                System.out.println("row " + i + ": "
                        + ((TextView) list.getChildAt(i).findViewById(R.id.tv_gamecenter_item_name)).getText());
            }
        } finally {
            server.stop();
            System.clearProperty(GameListRequest.URL_PROPERTY);
        }
    }
}
