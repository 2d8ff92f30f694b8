/*
 * Home-screen widget showing today's reading plan. The saved title and status are used only when
 * the stored "plan_date" matches today's date; otherwise a generic prompt is shown. Tapping any
 * instance launches the app with the "plan" target.
 */
package app.quavara.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import app.quavara.quran_companion.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AppWidgetBase;
import unnamed.DateUtils;
import unnamed.WidgetSupport;

public final class DailyPlanWidget extends AppWidgetBase {
    @Override // unnamed.AppWidgetBase
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids, SharedPreferences prefs) {
        // Formatted with Locale.US so the date string keeps fixed digits and layout whatever the
        // device language. When no plan has been saved, the empty default is passed to the
        // comparison.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        boolean fresh = DateUtils.isSameDay(prefs.getString("plan_date", ""), date);
        for (int widgetId : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_plan);
            String title = fresh ? prefs.getString("plan_title", "Today's plan") : "Today's plan";
            views.setTextViewText(R.id.w_title, title);
            if (fresh) {
                views.setTextViewText(R.id.w_status, prefs.getString("plan_status", ""));
            } else {
                views.setTextViewText(R.id.w_status, "A new day — tap to start: ayah, reflection, dua and a lesson.");
            }
            views.setOnClickPendingIntent(R.id.w_root, WidgetSupport.launchPendingIntent(context, "plan"));
            mgr.updateAppWidget(widgetId, views);
        }
    }
}
