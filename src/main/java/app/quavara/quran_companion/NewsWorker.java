/*
 * Periodic background job that polls a configured server for new messages and posts each one as a
 * notification. It records the highest id seen in the "qc_news" preferences, so the next run asks
 * only for later messages. The server may also change the polling interval, which is saved and
 * passed to NotificationHelper.schedule to replace the existing periodic work. Any exception
 * during fetching or parsing makes the worker retry without updating stored state, so the same
 * range is requested again.
 */
package app.quavara.quran_companion;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NotificationHelper;

public final class NewsWorker extends Worker {
    public NewsWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override // androidx.work.Worker
    public final Result doWork() {
        Context ctx = this.mAppContext;
        SharedPreferences prefs = ctx.getSharedPreferences("qc_news", 0);
        // When the feature is disabled or there is no base URL, the job finishes successfully
        // without any network call, so the work is not retried.
        if (prefs.getBoolean("enabled", false)) {
            String api = prefs.getString("api", "");
            if (api == null) {
                api = "";
            }
            if (api.length() != 0) {
                // -1 marks a first run, which only records the server position and shows nothing,
                // so older messages are not all shown at once.
                long last = prefs.getLong("last", -1L);
                try {
                    URL url = new URL(api + "/api/v1/messages?since=" + last);
                    URLConnection open = url.openConnection();
                    HttpURLConnection http = (HttpURLConnection) open;
                    http.setConnectTimeout(15000);
                    http.setReadTimeout(15000);
                    String text;
                    try {
                        InputStream input = http.getInputStream();
                        Charset charset = Charsets.UTF_8;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset), 8192);
                        try {
                            StringWriter writer = new StringWriter();
                            char[] buffer = new char[8192];
                            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                                writer.write(buffer, 0, read);
                            }
                            text = writer.toString();
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(reader, e);
                            throw e;
                        }
                        reader.close();
                    } catch (Throwable th) {
                        http.disconnect();
                        throw th;
                    }
                    http.disconnect();
                    JSONObject root = new JSONObject(text);
                    JSONArray messages = root.optJSONArray("messages");
                    // Starts from the larger of the stored and server-reported positions, so the
                    // stored position never moves backwards. Example: with last -1 and no "latest"
                    // field the result is 0, so the next run asks for messages since 0.
                    long newest = Math.max(last, root.optLong("latest", 0L));
                    if (last >= 0 && messages != null) {
                        int length = messages.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = messages.getJSONObject(i);
                            int id = obj.optInt("id");
                            String title = obj.optString("title", "Quran Companion");
                            String body = obj.optString("body", "");
                            NotificationHelper.show(ctx, id, title, body);
                            newest = Math.max(newest, obj.optLong("id"));
                        }
                    }
                    prefs.edit().putLong("last", newest).apply();
                    // Values under 15 minutes are ignored, including the default 0 used when the
                    // field is missing; 15 minutes is WorkManager's minimum periodic interval.
                    // Rescheduling happens only when the value differs from the stored one, which
                    // defaults to 180.
                    int minutes = root.optInt("interval_min", 0);
                    if (minutes >= 15) {
                        if (minutes != prefs.getInt("interval", 180)) {
                            prefs.edit().putInt("interval", minutes).apply();
                            NotificationHelper.schedule(ctx, ExistingPeriodicWorkPolicy.UPDATE);
                        }
                    }
                    return new Result.Success();
                } catch (Exception e) {
                    return new Result.Retry();
                }
            }
        }
        return new Result.Success();
    }
}
