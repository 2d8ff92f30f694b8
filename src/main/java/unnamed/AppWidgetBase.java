/*
 * Base for home-screen widget providers. The framework's update callback is sealed here and
 * forwards to a four-argument overload. That overload hands each subclass the shared preferences
 * file named by PREFS, opened in private mode (0).
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class AppWidgetBase extends AppWidgetProvider {
    public static final String PREFS = "qc_widgets";

    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        onUpdate(context, mgr, ids, context.getSharedPreferences(PREFS, 0));
    }

    public abstract void onUpdate(Context context, AppWidgetManager mgr, int[] ids, SharedPreferences prefs);
}
