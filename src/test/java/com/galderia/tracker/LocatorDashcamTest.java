/*
 * Shares helpers with LiveStreamTest and others. openLocator signs in, finds the locator by key in
 * the server's list and lets Utils.loadAndOpenLocatorInfoScreen build the screen intent from a
 * throwaway host activity. locatorScreen starts ViewPagerActivity with that intent and waits until
 * it has three tabs. The tests open the Dashcam tab and compare its day groups with days derived
 * from the server's seeded media events through seededTime. They also check the no-service case
 * and that the dashcam buttons open their screens while the launch count stays the same.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import com.galderia.tracker.activities.DashcamListActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.adapters.DashcamVideoDaysAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.DayMediaEvents;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.fragments.DashcamCalendarFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The locator's Dashcam tab lists its recorded events grouped by day, newest day first. */
@RunWith(RobolectricTestRunner.class)
public class LocatorDashcamTest {
    /**
     * Key of the locator used as the dashcam locator here and by LiveStreamTest.
     */
    static final String DASHCAM_KEY = "358000000000011";

    @Rule
    public final StandIns standIns = new StandIns();

    /** Signs in and picks the locator from the server's list as the locator list does; returns the intent it starts. */
    static Intent openLocator(StandIns standIns, String key) throws Exception {
        standIns.signIn();
        LocatorItem locator = null;
        // Scans every group. The last item with the key wins, and locator stays null if none has
        // it.
        for (List<LocatorItem> group : Data.getUserLocatorsApiRequest(standIns.context, false).values()) {
            for (LocatorItem item : group) {
                if (item.getApiKey().equals(key)) locator = item;
            }
        }
        // A bare Activity serves only as the host, so the intent it starts can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.loadAndOpenLocatorInfoScreen(locator, host, new ArrayList<>());
        return shadowOf(host).getNextStartedActivity();
    }

    /** When a seeded media event happened: day (0 = the server's today, UTC) and HHmmss. */
    static long seededTime(JSONObject event) throws Exception {
        // Counts days from the UTC date, not the local one. For example, day -1 with time "083015"
        // gives yesterday at 08:30:15 UTC, in epoch milliseconds.
        return LocalDate.now(ZoneOffset.UTC).plusDays(event.getInt("day"))
                .atTime(LocalTime.parse(event.getString("time"), DateTimeFormatter.ofPattern("HHmmss"))).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /**
     * Set by dashcamTab, so tests can read the intents this screen starts.
     */
    private ViewPagerActivity activity;

    /** The locator's screen once its information has shown which tabs it has. */
    static ViewPagerActivity locatorScreen(StandIns standIns, String key) throws Exception {
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, openLocator(standIns, key)).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.pager);
        // Three pages is used as the sign that the locator info loaded and the Dashcam tab was
        // added; the phone locator in LocatorInfoTest has only two.
        StandIns.waitFor(() -> pager.getAdapter().getItemCount() == 3);
        return activity;
    }

    private RecyclerView dashcamTab(String key) throws Exception {
        activity = locatorScreen(standIns, key);
        ((ViewPager2) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        StandIns.waitFor(() -> activity.findViewById(R.id.video_rows) != null);
        return activity.findViewById(R.id.video_rows);
    }

    @Test
    public void dashcamTabGroupsEventsByDay() throws Exception {
        RecyclerView rows = dashcamTab(DASHCAM_KEY);
        // The test waits for a header row and for the adapter list to contain no null entry before
        // comparing.
        StandIns.waitFor(() -> rows.findViewById(R.id.header) != null && !((DashcamVideoDaysAdapter) rows.getAdapter()).getCurrentList().contains(null));

        // Reads the seeded events of the first locator in the server state.
        JSONArray events = standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events");
        long now = System.currentTimeMillis();
        List<Long> days = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            long day = Utils.getBeginningOfDayTimestamp(seededTime(e));
            // An expected day is the local start of day of an event that is not of type 240, is
            // newer than 30 days (2,592,000,000 ms) and is not already listed.
            if (e.getInt("type") != 240 && seededTime(e) > now - 30 * 86400000L && !days.contains(day)) days.add(day);
        }
        // Newest day first, matching the adapter's order.
        days.sort(Collections.reverseOrder());
        List<Long> shown = new ArrayList<>();
        for (DayMediaEvents day : ((DashcamVideoDaysAdapter) rows.getAdapter()).getCurrentList()) shown.add(day.getTimestamp());
        assertEquals(days, shown);
        // The first row's header must be the newest day formatted without hours.
        assertEquals(Utils.convertTimestampToLocalDateNoHours(standIns.context, days.get(0)),
                ((TextView) rows.getChildAt(0).findViewById(R.id.header)).getText().toString());
        // The request must ask for automatically triggered events only.
        assertEquals("automatic", standIns.server.lastParams("iiaGetLocatorMediaEvents").get("event_trigger_type"));

        rows.getChildAt(0).findViewById(R.id.header).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashcamListActivity.class.getName(), list.getComponent().getClassName());
        // Tapping a header passes that day's start timestamp as ARG_DATE.
        assertEquals((long) days.get(0), list.getLongExtra(DashcamListActivity.ARG_DATE, 0));
    }

    @Test
    public void locatorWithoutDashcamServiceSaysSo() throws Exception {
        dashcamTab("358000000000029");
        // The test waits first for the service-not-enabled toast, then for the empty-list view.
        StandIns.waitFor(() -> standIns.context.getString(R.string.locator_dashcam_service_not_enabled).equals(StandIns.latestToast()));
        StandIns.waitFor(() -> activity.findViewById(R.id.tv_empty_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dashcamButtonsOpenTheirScreensWithinTheSession() throws Exception {
        // The controller is kept so the activity can be paused and resumed as if the user left and
        // came back.
        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class, openLocator(standIns, DASHCAM_KEY)).setup();
        ViewPagerActivity activity = controller.get();
        StandIns.waitFor(() -> ((ViewPager2) activity.findViewById(R.id.pager)).getAdapter().getItemCount() == 3);
        Config config = new Config(activity);
        // Baseline launch count, read before any button is used.
        int launches = config.getLaunchCount();
        for (int button : new int[]{R.id.fab_dashcam_wifi, R.id.fab_dashcam_create_media}) {
            activity.findViewById(button).performClick();
            assertNotNull(shadowOf(activity).getNextStartedActivity());
            // Pausing and resuming after each started screen imitates returning to this screen.
            controller.pause().resume();
        }
        activity.findViewById(R.id.fab_dashcam_calendar).performClick();
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DashcamCalendarFragment calendar = (DashcamCalendarFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        Calendar recorded = Calendar.getInstance();
        recorded.setTimeInMillis(seededTime(standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events").getJSONObject(0)));
        // The calendar fragment must list the first seeded event's day before it is tapped through
        // DashcamCalendarTest.tap.
        StandIns.waitFor(() -> calendar.contains(CalendarDay.from(recorded)));
        DashcamCalendarTest.tap(calendar, CalendarDay.from(recorded));
        assertEquals(DashcamListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause();

        // After screens were opened and returned from, the launch count must be unchanged.
        assertEquals(launches, config.getLaunchCount());
    }
}
