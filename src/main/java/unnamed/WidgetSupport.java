/*
 * Shared helpers for the app's widgets. loadList parses a JSON array stored in preferences into
 * objects, and buildViews fills the widget_ayah layout from one of them, falling back to a hint
 * when there is none. Every widget's tap goes through launchPendingIntent, which opens
 * MainActivity with a "target" extra naming where to go.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import app.quavara.quran_companion.MainActivity;
import app.quavara.quran_companion.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetSupport {
    /** Absent or unreadable gives an empty list. */
    public static List<JSONObject> loadList(SharedPreferences prefs, String key) {
        List<JSONObject> list = new ArrayList<>();
        try {
            // A missing key parses as "[]", so it yields an empty list without reaching the catch.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            // getJSONObject throws on any element that is not an object. Clearing drops the items
            // added before that element, so a half-readable array also comes back empty rather
            // than partial.
            list.clear();
        }
        return list;
    }

    public static RemoteViews buildViews(Context context, String label, JSONObject item, String hint, String target) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_ayah);
        views.setTextViewText(R.id.w_label, label);
        // With no item, the hint fills the text and the reference is blanked; optString turns a
        // missing field into an empty string rather than null.
        views.setTextViewText(R.id.w_text, item == null ? hint : item.optString("text"));
        views.setTextViewText(R.id.w_ref, item == null ? "" : item.optString("ref"));
        views.setOnClickPendingIntent(R.id.w_root, launchPendingIntent(context, target));
        return views;
    }

    /** One request code a target keeps each target's extra. */
    public static PendingIntent launchPendingIntent(Context context, String target) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("target", target);
        // Android 12 and later demand a mutability flag, hence FLAG_IMMUTABLE. FLAG_UPDATE_CURRENT
        // rewrites the extras of a pending intent already made with the same code.
        return PendingIntent.getActivity(context, target.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
