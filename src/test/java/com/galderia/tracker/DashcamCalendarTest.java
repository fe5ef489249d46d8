/*
 * Opens the dashcam day list, opens the calendar dialog from its toolbar, and checks which days
 * the calendar marks from the first locator's seeded media events. seededTime finds an event by
 * code and dayOf turns its time into the CalendarDay the widget uses. Tapping a marked day must
 * reload the list for that day and request events from its local start; tapping an unmarked day
 * must toast and keep the date. openCalendar and tap are static and can be called from other test
 * classes.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galderia.tracker.activities.DashcamListActivity;
import com.galderia.tracker.activities.DashcamLocalListActivity;
import com.galderia.tracker.fragments.DashcamCalendarFragment;
import com.galderia.tracker.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;

/** The dashcam calendar marks the days that have recordings and opens the one picked. */
@RunWith(RobolectricTestRunner.class)
public class DashcamCalendarTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Before
    public void noLocalRecordings() {
        // allEvents is a static field and keeps its value between tests in the same JVM, so it is
        // cleared before each one; the third test then sets an empty map itself.
        DashcamLocalListActivity.allEvents = null;
    }

    private long seededTime(String code) throws Exception {
        JSONArray events = standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            // Delegates to LocatorDashcamTest.seededTime for the event's time; an unknown code
            // fails the test with an AssertionError naming it.
            if (e.getString("code").equals(code)) return LocatorDashcamTest.seededTime(e);
        }
        throw new AssertionError(code);
    }

    static DashcamCalendarFragment openCalendar(androidx.fragment.app.FragmentActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_calendar, 0);
        // The calendar fragment appears under the tag datePicker only after the menu action is
        // handled, so the helper waits for it before casting.
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        return (DashcamCalendarFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
    }

    /** Taps the day on the calendar, going to its month first as the user would. */
    static void tap(DashcamCalendarFragment calendar, CalendarDay day) throws Exception {
        MaterialCalendarView widget = calendar.getDialog().findViewById(R.id.calendarView);
        // setCurrentDate pages the widget to the month of the day; dayView is then polled because
        // the target day view only counts once it is shown.
        widget.setCurrentDate(day);
        StandIns.waitFor(() -> dayView(widget, day) != null);
        dayView(widget, day).performClick();
    }

    /**
     * Depth-first search of the view tree: DayView is matched by simple class name and its date
     * read through a reflected getDate, and only enabled, shown views match, so disabled days and
     * hidden pages are skipped. Reflection failures become unchecked exceptions so the method can
     * run inside waitFor lambdas.
     */
    private static View dayView(View view, CalendarDay day) {
        try {
            if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled()) {
                Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                return day.equals(getDate.invoke(view)) && view.isShown() ? view : null;
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Converts epoch millis to a CalendarDay through the default time zone, giving the local day
     * of the recording.
     */
    private static CalendarDay dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return CalendarDay.from(c);
    }

    @Test
    public void pickingAMarkedDayOpensItsRecordings() throws Exception {
        DashcamListActivity activity = DashcamListTest.open(standIns, System.currentTimeMillis(), false);
        long recorded = seededTime("ME1001");
        DashcamCalendarFragment calendar = openCalendar(activity);
        StandIns.waitFor(() -> calendar.contains(dayOf(recorded)));
        // The day before the recording must not be marked; the second test taps exactly that day.
        assertFalse(calendar.contains(dayOf(Utils.getPreviousDayTimestamp(recorded))));

        tap(calendar, dayOf(recorded));
        StandIns.waitFor(() -> DashcamListTest.codes(activity).contains("ME1001"));

        assertEquals(Utils.getFormattedDate(dayOf(recorded).getCalendar().getTimeInMillis(), activity),
                ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        // start_time must be the local midnight of the recording's day, formatted with
        // formatDateUTC.
        assertEquals(Utils.formatDateUTC(Utils.getBeginningOfDayTimestamp(recorded)),
                standIns.server.lastParams("iiaGetLocatorMediaEvents").get("start_time"));
    }

    @Test
    public void dayWithoutRecordingsIsRefused() throws Exception {
        DashcamListActivity activity = DashcamListTest.open(standIns, System.currentTimeMillis(), false);
        long recorded = seededTime("ME1001");
        DashcamCalendarFragment calendar = openCalendar(activity);
        StandIns.waitFor(() -> calendar.contains(dayOf(recorded)));

        tap(calendar, dayOf(Utils.getPreviousDayTimestamp(recorded)));

        assertEquals(activity.getString(R.string.no_recordings), StandIns.latestToast());
        // The date label must still show today, the day the list was opened with.
        assertEquals(Utils.getFormattedDate(System.currentTimeMillis(), activity), ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void afterBrowsingTheDashcamItselfTheServerDaysAreShown() throws Exception {
        DashcamLocalListActivity.allEvents = new HashMap<>();
        DashcamListActivity activity = DashcamListTest.open(standIns, System.currentTimeMillis(), false);
        long recorded = seededTime("ME1003");
        DashcamCalendarFragment calendar = openCalendar(activity);

        // Even with allEvents set, the day of the server event ME1003 must be marked.
        StandIns.waitFor(() -> calendar.contains(dayOf(recorded)));
    }
}
