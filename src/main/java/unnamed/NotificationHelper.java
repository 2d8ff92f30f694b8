/*
 * Sets up and posts the app's notifications and keeps the periodic news check enqueued with
 * WorkManager. init creates the channel that show posts to, so it must run before any show; on
 * Android 8 and later, a post to a missing channel is not displayed. init then enqueues with KEEP,
 * so repeated starts leave a running schedule alone. schedule reads its period from the same
 * qc_news preferences file the news worker uses, and can be called again with UPDATE to change the
 * period.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.quavara.quran_companion.NewsWorker;
import app.quavara.quran_companion.R;

import java.util.concurrent.TimeUnit;

public final class NotificationHelper {
    public static final String CHANNEL_ID = "news";
    public static final String NEWS_WORK = "news";

    /** Run at every start: the news channel, and the news check unless it runs already. */
    public static void init(Context context) {
        // Creating a channel whose id already exists does not duplicate it, which is why this can
        // run on every start.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "News", NotificationManager.IMPORTANCE_DEFAULT);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        schedule(context, ExistingPeriodicWorkPolicy.KEEP);
    }

    public static void show(Context context, int id, String title, String body) {
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .build();
        // Posting again with an id that is still shown replaces that notification instead of
        // adding a second one.
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }

    /** Runs NewsWorker every "interval" minutes, which NewsWorker keeps from the server. */
    public static void schedule(Context context, ExistingPeriodicWorkPolicy policy) {
        // 180 minutes is the default until an interval is stored; the count goes straight into the
        // request, so a stored 45 gives a period of 45 × 60 000 ms.
        int minutes = context.getSharedPreferences("qc_news", 0).getInt("interval", 180);
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NewsWorker.class, minutes, TimeUnit.MINUTES).build();
        // Work is unique under NEWS_WORK: KEEP leaves an existing schedule untouched, while UPDATE
        // gives it the new request's period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(NEWS_WORK, policy, request);
    }
}
