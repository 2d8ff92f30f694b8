/*
 * Widget naming the next prayer and its clock time, built from the stored "prayer_times" list of
 * names with epoch timestamps; only the local hour and minute of each timestamp are kept. The list
 * is scanned in stored order for the first time later than now. When none remains, the first entry
 * is shown and marked as tomorrow. With no entries, the widget asks the user to open the app.
 */
package app.quavara.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import app.quavara.quran_companion.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.AppWidgetBase;
import unnamed.PrayerTime;
import unnamed.WidgetSupport;

public final class NextPrayerWidget extends AppWidgetBase {
    @Override // unnamed.AppWidgetBase
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids, SharedPreferences prefs) {
        List<JSONObject> today = WidgetSupport.loadList(prefs, "prayer_times");
        List<PrayerTime> times = new ArrayList<>(today.size());
        for (JSONObject it : today) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(it.optLong("at"));
            times.add(new PrayerTime(it.optString("name"), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        }
        Calendar now = Calendar.getInstance();
        int nowMins = (now.get(Calendar.HOUR_OF_DAY) * 60) + now.get(Calendar.MINUTE);
        // The first prayer still ahead today, otherwise the first one of the list
        PrayerTime next = null;
        for (PrayerTime time : times) {
            // The test is strictly later, so a prayer at the current minute counts as already
            // passed.
            if ((time.hour * 60) + time.minute > nowMins) {
                next = time;
                break;
            }
        }
        if (next == null) {
            next = times.isEmpty() ? null : times.get(0);
        }
        // True only in the fallback case. Example: at 21:30 (1290 minutes) with times from 05:00
        // (300) to 20:00 (1200), no time is later, so the 05:00 entry is chosen and wrap is true,
        // giving "Tomorrow · 5:00 AM".
        boolean wrap = next != null && ((next.hour * 60) + next.minute) <= nowMins;
        DateFormat tf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        for (int widgetId : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_prayer);
            if (next == null) {
                views.setTextViewText(R.id.w_name, "Prayer times");
                views.setTextViewText(R.id.w_time, "Open the app to set your location");
                views.setTextViewText(R.id.w_place, "");
            } else {
                // Today's date with the chosen hour and minute is used only for formatting, so the
                // date part does not affect the displayed text.
                Calendar target = Calendar.getInstance();
                target.set(Calendar.HOUR_OF_DAY, next.hour);
                target.set(Calendar.MINUTE, next.minute);
                views.setTextViewText(R.id.w_name, next.name);
                views.setTextViewText(R.id.w_time, (wrap ? "Tomorrow · " : "") + tf.format(target.getTime()));
                String place = prefs.getString("place", "");
                if (place == null) {
                    place = "";
                }
                views.setTextViewText(R.id.w_place, place);
            }
            views.setOnClickPendingIntent(R.id.w_root, WidgetSupport.launchPendingIntent(context, "prayer"));
            mgr.updateAppWidget(widgetId, views);
        }
    }
}
