/*
 * Robolectric tests of the home-screen widget providers. Each widget is placed through
 * ShadowAppWidgetManager and read back as its TextViews' texts joined with "|". setUp pins the
 * default zone so that local time is noon. It then fills the widgets' preferences with today's
 * plan, 24 ayat for both lists, a place and four prayer times relative to now.
 */
package app.quavara.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import app.quavara.quran_companion.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.AppWidgetBase;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(AppWidgetBase.PREFS, 0);
    private ViewGroup widget;

    @Before
    public void setUp() throws Exception {
        // Noon now: ayah 12 of 24, and known prayers ahead
        TimeZone.setDefault(new SimpleTimeZone(43_200_000 - (int) (System.currentTimeMillis() % 86_400_000), "Noon"));
        JSONArray ayat = new JSONArray();
        for (int i = 0; i < 24; i++) {
            ayat.put(new JSONObject().put("text", "Ayah " + i).put("ref", "2:" + i));
        }
        // SimpleDateFormat takes the default zone just set, so plan_date is today's local date and
        // the plan counts as current.
        prefs.edit().putString("plan_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).putString("plan_title", "Day 3")
                .putString("plan_status", "2 of 4 done").putString("favourites", ayat.toString()).putString("hourly_ayat", ayat.toString())
                .putString("place", "Cairo").commit();
        // At noon these fall at 05:10, 11:59, 15:30 and 18:05 local time.
        storePrayers(-410, -1, 210, 365);
    }

    /** Prayers 0, 1, … at these minutes from now. */
    private void storePrayers(int... minutes) throws Exception {
        JSONArray prayers = new JSONArray();
        for (int i = 0; i < minutes.length; i++) {
            // Names are just the indices, so an expected "2" tells which prayer the widget chose;
            // at is in epoch milliseconds.
            prayers.put(new JSONObject().put("name", "" + i).put("at", System.currentTimeMillis() + minutes[i] * 60_000L));
        }
        prefs.edit().putString("prayer_times", prayers.toString()).commit();
    }

    private String place(Class<? extends AppWidgetBase> provider, int layout) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget makes the provider run its update for a new id, and getViewFor inflates the
        // resulting RemoteViews.
        widget = (ViewGroup) widgets.getViewFor(widgets.createWidget(provider, layout));
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < widget.getChildCount(); i++) {
            // Every child of the layout's root is cast to TextView, in layout order; an empty text
            // gives an empty field, as in a trailing "|".
            texts.append(i == 0 ? "" : "|").append(((TextView) widget.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    @Test
    public void dailyPlanShowsTodaysPlan() {
        assertEquals("Day 3|2 of 4 done", place(DailyPlanWidget.class, R.layout.widget_plan));
        ViewGroup plan = widget;
        place(NextPrayerWidget.class, R.layout.widget_prayer); // its tap must not take the plan's place
        // Request codes differ by target, so the plan view keeps its own pending intent and the
        // started activity carries "plan".
        plan.performClick();
        assertEquals("plan", shadowOf(app).getNextStartedActivity().getStringExtra("target"));
    }

    @Test
    public void favouriteAyatShowsThisHoursFavourite() {
        // Both lists hold the same 24 entries, so at noon this widget and the hourly one both show
        // entry 12.
        assertEquals("YOUR FAVOURITE AYAT|Ayah 12|2:12", place(FavouriteAyatWidget.class, R.layout.widget_ayah));
    }

    @Test
    public void hourlyAyahShowsThisHoursAyah() {
        assertEquals("AYAH OF THE HOUR|Ayah 12|2:12", place(HourlyAyahWidget.class, R.layout.widget_ayah));
    }

    @Test
    public void nextPrayerShowsTheFirstStillAhead() {
        // 05:10 and 11:59 have passed, so prayer 2 at 15:30 is next, shown in 12-hour time.
        assertEquals("2|3:30 PM|Cairo", place(NextPrayerWidget.class, R.layout.widget_prayer));
    }

    @Test
    public void nextPrayerWrapsToTomorrowAndAsksForALocationWithoutTimes() throws Exception {
        storePrayers(-410, -1);
        // With every time past, the first one, 05:10, is shown as tomorrow's.
        assertEquals("0|Tomorrow · 5:10 AM|Cairo", place(NextPrayerWidget.class, R.layout.widget_prayer));
        storePrayers();
        // With no times, the hint replaces the name and time, and the place is left blank.
        assertEquals("Prayer times|Open the app to set your location|", place(NextPrayerWidget.class, R.layout.widget_prayer));
    }

    @Test
    public void stalePlanAndUnreadableAyatShowThePrompts() {
        // A past plan_date makes the plan stale, and "{" fails to parse, so loadList returns empty
        // and the prompt shows with a blank ref.
        prefs.edit().putString("plan_date", "2001-01-01").putString("favourites", "{").commit();
        assertEquals("Today's plan|A new day — tap to start: ayah, reflection, dua and a lesson.", place(DailyPlanWidget.class, R.layout.widget_plan));
        assertEquals("YOUR FAVOURITE AYAT|In the reader, tap an ayah and choose \"Add to favourite ayat\" to see it here.|",
                place(FavouriteAyatWidget.class, R.layout.widget_ayah));
    }
}
