/*
 * Widget that picks one ayah from the stored "hourly_ayat" list by hour of the year and shows it
 * in every instance. When the list is empty, it shows a prompt to open the app.
 */
package app.quavara.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppWidgetBase;
import unnamed.WidgetSupport;

public final class HourlyAyahWidget extends AppWidgetBase {
    @Override // unnamed.AppWidgetBase
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids, SharedPreferences prefs) {
        List<JSONObject> ayat = WidgetSupport.loadList(prefs, "hourly_ayat");
        JSONObject current = null;
        if (!ayat.isEmpty()) {
            int size = ayat.size();
            Calendar now = Calendar.getInstance();
            // The count restarts at the new year: 31 Dec 23:00 in a non-leap year (day 365) gives
            // 8783, then 1 Jan 00:00 gives 24, so the cycle jumps.
            int slot = (((now.get(Calendar.DAY_OF_YEAR) * 24) + now.get(Calendar.HOUR_OF_DAY)) % size + size) % size;
            current = ayat.get(slot);
        }
        for (int widgetId : ids) {
            mgr.updateAppWidget(widgetId, WidgetSupport.buildViews(context, "AYAH OF THE HOUR", current, "Open Quran Companion once to fill this widget.", "hourly"));
        }
    }
}
