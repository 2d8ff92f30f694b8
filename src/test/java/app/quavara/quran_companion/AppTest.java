/*
 * Robolectric tests of the app's start and of its news worker. start writes a fake downloaded
 * update, sets UpdateState and launches MainActivity, then reports the resulting state and whether
 * the file survived. check serves a message file through NewsServer on a free local port and runs
 * NewsWorker once, directly. The work read back by newsWork is the schedule made by earlier starts
 * or init calls in the same test.
 */
package app.quavara.quran_companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import news.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NotificationHelper;
import unnamed.UpdateState;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * start fills this path and then tests whether it still exists, so this file is how
     * MainActivity's start-up handling of a downloaded update is observed.
     */
    private final File update = new File(app.getCacheDir(), "updates/QuavaRa.apk");
    private final SharedPreferences news = app.getSharedPreferences("qc_news", 0);

    /** update-v2.apk, made by aapt, has versionCode 2; the app's is 1. */
    private String start(String updateFile, String state) throws Exception {
        update.getParentFile().mkdirs();
        // A name ending in .apk is read from the test resources; anything else writes a single
        // byte, which is not a valid APK.
        Files.write(update.toPath(), updateFile.endsWith(".apk") ? getClass().getResourceAsStream(updateFile).readAllBytes() : new byte[1]);
        UpdateState.state = state;
        Robolectric.buildActivity(MainActivity.class).setup();
        // State is read after setup, so it shows what start-up changed it to; for example, "ready"
        // with a junk file gives "idle dropped".
        return UpdateState.state + (update.exists() ? " kept" : " dropped");
    }

    private String run() {
        // Calls doWork on the test thread instead of through WorkManager, so the result is
        // synchronous; its class's simple name, Success or Retry, is returned.
        return new NewsWorker(app, new WorkerParameters()).doWork().getClass().getSimpleName();
    }

    private String check(String messages, int intervalMin) throws Exception {
        File file = new File(app.getCacheDir(), "messages");
        Files.writeString(file.toPath(), messages);
        // Port 0 lets the system pick a free port, which the next line reads back to build the api
        // URL.
        HttpServer server = NewsServer.start(0, file.toPath(), intervalMin);
        news.edit().putBoolean("enabled", true).putString("api", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        String result = run();
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        return result;
    }

    private PeriodicWorkRequest newsWork() {
        return WorkManager.getInstance(app).getUniqueWork(NotificationHelper.NEWS_WORK);
    }

    @Test
    public void startDropsAStaleUpdateUnlessDownloadingAndSchedulesTheNewsOnce() throws Exception {
        // A download in progress keeps even a junk file. A ready file that is not a newer version
        // is deleted, and the state goes back to idle.
        assertEquals("downloading kept", start("junk", "downloading"));
        assertEquals("idle dropped", start("junk", "ready"));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(NotificationHelper.CHANNEL_ID));
        PeriodicWorkRequest work = newsWork();
        // Start scheduled the check at the default 180 minutes: 180 × 60 000 = 10 800 000 ms.
        assertEquals(180 * 60_000, work.intervalMillis);
        start("junk", "idle");
        // A third start leaves the very same request object in place, so the check was not
        // enqueued again.
        assertSame(work, newsWork());
    }

    @Test
    public void startKeepsANewerUpdate() throws Exception {
        // Because the bundled file is a newer version, a ready update keeps both its state and its
        // file through a start.
        assertEquals("ready kept", start("/update-v2.apk", "ready"));
    }

    @Test
    public void newsFirstRunRecordsTheNewestIdAndLaterRunsNotifyWhatIsNewer() throws Exception {
        // With no last id stored, the first run only records the newest id, 2. The two lines
        // checked below show that it posted nothing.
        assertEquals("Success", check("{\"id\":1}\n{\"id\":2}", 0));
        assertEquals(2, news.getLong("last", -1));
        // The worker now asks for ids after 2, so the server returns only 3 and 4.
        check("{\"id\":2}\n{\"id\":3,\"title\":\"Eid\",\"body\":\"Eid Mubarak\"}\n{\"id\":4,\"body\":\"No title\"}", 0);
        StringBuilder shown = new StringBuilder();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.append(n.extras.get(Notification.EXTRA_TITLE)).append(": ").append(n.extras.get(Notification.EXTRA_TEXT)).append('\n');
        }
        // A message without a title is shown under the app's name.
        assertEquals("Eid: Eid Mubarak\nQuran Companion: No title\n", shown.toString());
        assertEquals(4, news.getLong("last", -1));
    }

    @Test
    public void newsOnlyRetriesAFailedFetchAndNoRunMovesLast() {
        // While disabled, the worker succeeds without fetching.
        news.edit().putLong("last", 1).putBoolean("enabled", false).commit();
        assertEquals("Success", run());
        // An empty api also counts as off, and the run succeeds.
        news.edit().putBoolean("enabled", true).putString("api", "").commit();
        assertEquals("Success", run());
        // Nothing listens on loopback port 1 here, so the fetch fails and the worker asks for
        // Retry.
        news.edit().putString("api", "http://127.0.0.1:1").commit();
        assertEquals("Retry", run());
        // None of the three runs changed last.
        assertEquals(1, news.getLong("last", -1));
    }

    @Test
    public void newsOnlyANewIntervalOf15MinutesOrMoreReschedulesTheCheck() throws Exception {
        NotificationHelper.init(app); // every 180 minutes
        // 10 minutes is under 15, so it is ignored.
        check("", 10);
        news.edit().putInt("interval", 30).commit();
        // 30 equals the stored interval, so it is not new and the 180-minute schedule stays, even
        // though it differs from 30.
        check("", 30);
        assertEquals(180 * 60_000, newsWork().intervalMillis);
        check("", 45);
        // 45 is new and at least 15, so the check is rescheduled at 45 × 60 000 = 2 700 000 ms.
        assertEquals(45 * 60_000, newsWork().intervalMillis);
    }
}
