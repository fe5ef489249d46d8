/*
 * Drives the locator screen's history tab under Robolectric against the local server of the
 * StandIns rule, and compares what the screen shows with what that server returns for the same
 * day. openHistory opens the screen through LocatorInfoTest.open, selects the second tab and waits
 * until the day rows are built. dayRow finds a row by its formatted date title. serverDay fetches
 * the same day's trips over HTTP, so each expected value comes from the server and is not fixed in
 * the test. The calendar test reaches the library's day cells by reflection through dayView and
 * checks the trip-day colour through marked.
 */
package com.galderia.tracker;

import static com.galderia.tracker.LocatorInfoTest.OCTAVIA;
import static com.galderia.tracker.LocatorInfoTest.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galderia.tracker.activities.LargeMapActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.fragments.HistoryMainFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/** The history tab, its calendar, and a day's trips on the large map. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Milliseconds in 24 hours (86,400 s × 1000). Subtracting daysAgo * DAY from the current time
     * steps back whole days; for example, 2 * DAY is 172,800,000 ms.
     */
    private static final long DAY = 86400000L;

    /**
     * Gives each test its own context, sign-in helper and local server. Tests can stop that server
     * to cut the connection.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Returns the view of the first HistoryMainFragment held by the activity's fragment manager.
     * It is null until that fragment exists and has inflated its view, so callers poll it through
     * StandIns.waitFor.
     */
    private static View history(ViewPagerActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof HistoryMainFragment) return f.getView();
        return null;
    }

    /** Opens the Octavia's history tab and waits for today and the two days before it. */
    private ViewPagerActivity openHistory() throws Exception {
        ViewPagerActivity activity = LocatorInfoTest.open(standIns, OCTAVIA);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The test waits until the tab view exists and the row for two days back is shown, because
        // rows fill in asynchronously after the tab is selected.
        StandIns.waitFor(() -> history(activity) != null && dayRow(history(activity), 2) != null);
        return activity;
    }

    /** The history row of the day daysAgo days before today, or null while it is not shown. */
    private static View dayRow(View history, int daysAgo) {
        // The expected title comes from the same Utils.getFormattedDate the row titles are matched
        // against, so the match follows the context's date format instead of a fixed pattern.
        String title = Utils.getFormattedDate(System.currentTimeMillis() - daysAgo * DAY, history.getContext());
        // Day rows sit in two layouts, so both are scanned in this order, and the first child
        // whose tvHistDateTitle equals the title is returned.
        for (int id : new int[]{R.id.llHistoryFirstRoute, R.id.llHistoryRoutesContainer}) {
            LinearLayout rows = history.findViewById(id);
            for (int i = 0; i < rows.getChildCount(); i++)
                if (text(rows.getChildAt(i), R.id.tvHistDateTitle).equals(title)) return rows.getChildAt(i);
        }
        return null;
    }

    /** The trips the fleet server holds for the local day daysAgo days before today. */
    private JSONObject serverDay(int daysAgo) throws Exception {
        long day = System.currentTimeMillis() - daysAgo * DAY;
        // Queries iaGetLocatorTrips with the signed-in SID and the OCTAVIA key. The window runs
        // from Utils' beginning-of-day to end-of-day timestamps of that local day, both formatted
        // as UTC.
        String url = Data.url_host + "iaGetLocatorTrips?sid=" + new Config(standIns.context).getSID() + "&key=" + OCTAVIA
                + "&starttime=" + Utils.formatDateUTC(Utils.getBeginningOfDayTimestamp(day))
                + "&stoptime=" + Utils.formatDateUTC(Utils.getEndingOfDayTimestamp(day)) + "&output=json";
        // Reads the whole body as UTF-8 and returns the object for the key under "locator". A
        // missing key throws JSONException and fails the test.
        return new JSONObject(new String(new URL(url).openStream().readAllBytes(), UTF_8)).getJSONObject("locator").getJSONObject(OCTAVIA);
    }

    @Test
    public void historyTabShowsEachDaysDistance() throws Exception {
        ViewPagerActivity activity = openHistory();
        // Only yesterday and the day before are checked, not today.
        for (int daysAgo = 1; daysAgo <= 2; daysAgo++) {
            long meters = serverDay(daysAgo).getJSONObject("tripinfo").getJSONObject("summary").getLong("journeydistance");
            // The row is expected to show whole kilometres, truncated by the int cast. For
            // example, 12,750 m gives 12.75, then 12, so the row must read "12 km".
            assertEquals((int) (meters / 1000.0) + " km", text(dayRow(history(activity), daysAgo), R.id.tvHistDistance));
        }
    }

    @Test
    public void dayRowOpensItsTripsOnTheLargeMap() throws Exception {
        ViewPagerActivity activity = openHistory();
        // The click goes to the transparent image laid over yesterday's row. It must start
        // LargeMapActivity with hasDashcam set to true for this locator.
        dayRow(history(activity), 1).findViewById(R.id.histTransparentImage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LargeMapActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("hasDashcam", false));

        // Starts the map activity from the captured intent, so it gets the same extras the history
        // row put in.
        LargeMapActivity map = Robolectric.buildActivity(LargeMapActivity.class, intent).setup().get();
        ListView trips = map.findViewById(R.id.lvLargeMapRoutesList);
        StandIns.waitFor(() -> trips.getAdapter() != null);
        JSONArray sent = serverDay(1).getJSONArray("trips");
        assertEquals(sent.length(), trips.getAdapter().getCount());
        for (int i = 0; i < sent.length(); i++) {
            // The list is expected in reverse server order: shown row i pairs with sent trip
            // length − 1 − i. With 3 trips, shown row 0 is server trip 2.
            long meters = sent.getJSONObject(sent.length() - 1 - i).getJSONObject("journey").getLong("distance");
            String shown = text(trips.getAdapter().getView(i, null, trips), R.id.tvRouteDistance);
            // A shown "12,5 km" loses its unit and gets a dot, giving 12.5. It is compared with
            // metres / 1000 within 0.01 km, so either decimal separator passes. The shown text is
            // the failure message.
            assertEquals(shown, meters / 1000.0, Double.parseDouble(shown.replace(" km", "").replace(',', '.')), 0.01);
        }
        assertEquals(View.VISIBLE, map.findViewById(R.id.btLargeMapCreateMediaEvent).getVisibility());
        // The locator is no demo, so the trips view carries no demo label.
        assertEquals(View.GONE, map.findViewById(R.id.tv_demo_label).getVisibility());
    }

    @Test
    public void calendarMarksTripDaysAndOpensTheChosenOne() throws Exception {
        ViewPagerActivity activity = openHistory();
        // The floating calendar button is clicked only after it becomes visible.
        StandIns.waitFor(() -> history(activity).findViewById(R.id.calendarFloating).getVisibility() == View.VISIBLE);
        history(activity).findViewById(R.id.calendarFloating).performClick();
        // Both the month's trip-days request reaching the server and the dialog opening are
        // awaited before the dialog is read.
        StandIns.waitFor(() -> standIns.server.lastParams("iaGetLocatorTripDaysOfMonth") != null && ShadowDialog.getLatestDialog() != null);
        Dialog calendar = ShadowDialog.getLatestDialog();
        // Builds the date two days back in the default time zone, matching how the calendar holds
        // its days.
        CalendarDay twoDaysAgo = CalendarDay.from(new java.util.Date(System.currentTimeMillis() - 2 * DAY));
        MaterialCalendarView month = calendar.findViewById(R.id.calendarView);
        // Moves the calendar to that date's month, so the cell is on screen even when two days ago
        // falls in the previous month.
        month.setCurrentDate(twoDaysAgo);
        // The day is tapped once the month's trip days are loaded and mark it.
        StandIns.waitFor(() -> dayView(month, twoDaysAgo) != null && marked(dayView(month, twoDaysAgo)));
        dayView(month, twoDaysAgo).performClick();
        // The day tap is expected to start a screen asynchronously, so the test peeks until an
        // intent is queued.
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LargeMapActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the key dayOfJourney. Data.getLocatorDayTrips must already hold trips
        // under it, as many as the server lists for two days back.
        assertNotNull(Data.getLocatorDayTrips(intent.getStringExtra("dayOfJourney")));
        assertEquals(serverDay(2).getJSONArray("trips").length(), Data.getLocatorDayTrips(intent.getStringExtra("dayOfJourney")).size());
    }

    /** The shown day cell of the calendar for day (the library's DayView is not public; the month pages beside hold days of the same number). */
    private static View dayView(View view, CalendarDay day) {
        // Searches the tree depth-first. The class is matched by simple name because it is not
        // public, so instanceof cannot name it.
        if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
            try {
                java.lang.reflect.Method date = view.getClass().getMethod("getDate");
                // setAccessible is needed because getDate belongs to a non-public class. Without
                // it, invoke would throw IllegalAccessException.
                date.setAccessible(true);
                // A DayView for another date ends the search in that branch with null. DayViews
                // are not descended into.
                return day.equals(date.invoke(view)) ? view : null;
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError that carries the cause, so the
                // test fails instead of skipping the cell.
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are tried in order, and the first match found anywhere below wins.
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        return null;
    }

    /** Whether a day cell shows the trip-day mark's text colour. */
    private static boolean marked(View cell) {
        CharSequence label = ((TextView) cell).getText();
        // Plain, unstyled text cannot carry the mark.
        if (!(label instanceof Spanned)) return false;
        for (ForegroundColorSpan span : ((Spanned) label).getSpans(0, label.length(), ForegroundColorSpan.class))
            if (span.getForegroundColor() == cell.getContext().getColor(R.color.calendar_selected_text)) return true;
        return false;
    }

    @Test
    public void tripDaysOfAMonthAreKeptUntilCleared() throws Exception {
        Config config = standIns.signIn();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        // Stepping back one day rolls the month and year back too, for example from the 1st of a
        // month to the last day of the previous one.
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        String year = String.valueOf(yesterday.get(java.util.Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added and the result padded to two digits: March
        // (2) becomes "03". Locale.ROOT keeps the digits ASCII.
        String month = String.format(java.util.Locale.ROOT, "%02d", yesterday.get(java.util.Calendar.MONTH) + 1);
        CalendarDay day = CalendarDay.from(yesterday);

        // This first call is answered by the running server.
        assertTrue(Data.getLocatorTripDaysOfMonth(year, month, config.getSID(), OCTAVIA).contains(day));
        // With the server stopped, this second call can only succeed from the trip days Data kept
        // from the first one.
        standIns.server.stop();
        assertTrue(Data.getLocatorTripDaysOfMonth(year, month, config.getSID(), OCTAVIA).contains(day));
        Data.clearCalendarTripDays();
        // After clearCalendarTripDays, with the server still down, the same call returns an empty
        // set rather than throwing.
        assertTrue(Data.getLocatorTripDaysOfMonth(year, month, config.getSID(), OCTAVIA).isEmpty());
    }
}
