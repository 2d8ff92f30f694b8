/*
 * Robolectric run that starts MainActivity as a real launch would, then prints every notification
 * that was posted, for trying the news check by hand. Without -Dapi the qc_news preferences are
 * left untouched, so whatever news settings they hold apply.
 */
package app.quavara.quran_companion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start (see the README): -Dapi=URL turns the news check on, -Dlast=ID is the newest id seen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("api") != null) {
            // Long.getLong gives -1 when the property is absent or not a number. commit writes
            // synchronously, so the worker started by setup below already sees these values.
            app.getSharedPreferences("qc_news", 0).edit().putBoolean("enabled", true).putString("api", System.getProperty("api"))
                    .putLong("last", Long.getLong("last", -1)).commit();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(3000); // the news check runs at once, on WorkManager's thread
        System.out.println("Started; notifications:");
        // shadowOf exposes Robolectric's record of posted notifications; the title and text are
        // read back from each one's extras.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println(n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
        }
    }
}
