/*
 * Widget that shows one saved favourite ayah, rotating through the "favourites" list by hour. When
 * the list is empty, current stays null and a hint on adding favourites is shown instead.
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

public final class FavouriteAyatWidget extends AppWidgetBase {
    @Override // unnamed.AppWidgetBase
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids, SharedPreferences prefs) {
        List<JSONObject> items = WidgetSupport.loadList(prefs, "favourites");
        JSONObject current = null;
        // Checking for an empty list first avoids a modulo by zero in the slot calculation.
        if (!items.isEmpty()) {
            int size = items.size();
            Calendar now = Calendar.getInstance();
            // The item changes every hour and cycles
            // through the list. Example: day 10, hour 5 gives 245, and with 7 items that is slot
            // 0.
            int slot = (((now.get(Calendar.DAY_OF_YEAR) * 24) + now.get(Calendar.HOUR_OF_DAY)) % size + size) % size;
            current = items.get(slot);
        }
        // Every widget instance gets the same item, because the slot is computed once per update.
        for (int widgetId : ids) {
            mgr.updateAppWidget(widgetId, WidgetSupport.buildViews(context, "YOUR FAVOURITE AYAT", current, "In the reader, tap an ayah and choose \"Add to favourite ayat\" to see it here.", "favourites"));
        }
    }
}
