/*
 * Opens DashcamListActivity for the dashcam locator and compares the event codes it lists with
 * codes computed from the first locator's seeded media_events. expected keeps the events on the
 * given local day that pass a predicate, newest first. open, shown, codes and waitForList are
 * static and are reused by the calendar test. Tests cover the day list, reloading after stop and
 * restart, the hour and type filter sheet, the remote-only mode, the UTC bounds of a local day,
 * result code messages, and a lost session.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.DashcamListActivity;
import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.adapters.DashcamListAdapter;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

/** One day's dashcam events, newest first, narrowed by hour and event type filters. */
@RunWith(RobolectricTestRunner.class)
public class DashcamListTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** The seeded media events of the dashcam locator. */
    private JSONArray seeded() throws Exception {
        return standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events");
    }

    private JSONObject seeded(String code) throws Exception {
        // Linear search by code; returns null when no seeded event has it.
        for (int i = 0; i < seeded().length(); i++) if (seeded().getJSONObject(i).getString("code").equals(code)) return seeded().getJSONObject(i);
        return null;
    }

    /** Codes of the seeded events on the local day of day that pass the test, newest first. */
    private List<String> expected(long day, Predicate<JSONObject> test) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < seeded().length(); i++) {
            JSONObject e = seeded().getJSONObject(i);
            // Both sides are reduced to the start of their local day, so any two times on the same
            // calendar day in the default zone match.
            if (Utils.getBeginningOfDayTimestamp(LocatorDashcamTest.seededTime(e)) == Utils.getBeginningOfDayTimestamp(day) && test.test(e)) l.add(e);
        }
        // Descending by time, the newest-first order the screen is expected to use.
        l.sort((a, b) -> Long.compare(time(b), time(a)));
        List<String> codes = new ArrayList<>();
        for (JSONObject e : l) codes.add(e.optString("code"));
        return codes;
    }

    /**
     * Wraps the checked exception of seededTime so the helper fits comparators and predicates.
     */
    private static long time(JSONObject e) {
        try {
            return LocatorDashcamTest.seededTime(e);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The locator is opened first so the list works on the dashcam locator; day is passed as
     * ARG_DATE and onlyRemote as ARG_ONLY_REMOTE.
     */
    static DashcamListActivity open(StandIns standIns, long day, boolean onlyRemote) throws Exception {
        LocatorDashcamTest.openLocator(standIns, LocatorDashcamTest.DASHCAM_KEY);
        Intent intent = new Intent(standIns.context, DashcamListActivity.class)
                .putExtra(DashcamListActivity.ARG_DATE, day).putExtra(DashcamListActivity.ARG_ONLY_REMOTE, onlyRemote);
        return Robolectric.buildActivity(DashcamListActivity.class, intent).setup().get();
    }

    static List<MediaEvent> shown(DashcamListActivity activity) {
        return ((DashcamListAdapter) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter()).getCurrentList();
    }

    static List<String> codes(DashcamListActivity activity) {
        List<String> codes = new ArrayList<>();
        // Null list entries are kept as null codes, so a list still loading differs from a loaded
        // one.
        for (MediaEvent e : shown(activity)) codes.add(e == null ? null : e.getCode());
        return codes;
    }

    static void waitForList(DashcamListActivity activity) {
        // The list counts as loaded once it is non-empty and holds no null entry, so a day with no
        // events would never satisfy this wait.
        StandIns.waitFor(() -> !shown(activity).isEmpty() && !shown(activity).contains(null));
    }

    @Test
    public void dayListShowsItsEventsNewestFirst() throws Exception {
        long day = LocatorDashcamTest.seededTime(seeded("ME1003"));
        DashcamListActivity activity = open(standIns, day, false);
        waitForList(activity);

        assertEquals(expected(day, e -> true), codes(activity));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        MediaEvent first = shown(activity).get(0);
        // After layout the first child is the newest event's row, whose title must be its type's
        // name.
        assertEquals(first.getType().getName(), ((TextView) list.getChildAt(0).findViewById(R.id.event_title)).getText().toString());
        assertEquals(Utils.getFormattedDate(day, activity), ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void listIsLoadedAgainWhenTheUserComesBack() throws Exception {
        long day = LocatorDashcamTest.seededTime(seeded("ME1003"));
        LocatorDashcamTest.openLocator(standIns, LocatorDashcamTest.DASHCAM_KEY);
        ActivityController<DashcamListActivity> controller = Robolectric.buildActivity(DashcamListActivity.class,
                new Intent(standIns.context, DashcamListActivity.class).putExtra(DashcamListActivity.ARG_DATE, day)).setup();
        waitForList(controller.get());

        // Runs a full stop and restart cycle; idling the main looper runs the work resume posted,
        // and the same codes must be listed again.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        waitForList(controller.get());
        assertEquals(expected(day, e -> true), codes(controller.get()));
    }

    @Test
    public void hourAndTypeFiltersNarrowTheList() throws Exception {
        long day = LocatorDashcamTest.seededTime(seeded("ME1003"));
        DashcamListActivity activity = open(standIns, day, false);
        waitForList(activity);
        // from is the hour after ME1002's hour and to the hour after ME1003's, e.g. ME1002 at
        // 09:40 and ME1003 at 14:10 give 10 and 15, a window from 10:00 to 15:00 that drops ME1002
        // and keeps ME1003.
        int from = Utils.getHourFromTimestamp(LocatorDashcamTest.seededTime(seeded("ME1002"))) + 1;
        int to = Utils.getHourFromTimestamp(LocatorDashcamTest.seededTime(seeded("ME1003"))) + 1;

        ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_filter, 0);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        AutoCompleteTextView start = (AutoCompleteTextView) ((TextInputLayout) sheet.findViewById(R.id.til_hours_start)).getEditText();
        AutoCompleteTextView stop = (AutoCompleteTextView) ((TextInputLayout) sheet.findViewById(R.id.til_hours_stop)).getEditText();
        // The start dropdown is picked at position from and the stop dropdown at position to - 1;
        // the request's stop_time must then be hour to of the day, as asserted below.
        start.getOnItemClickListener().onItemClick(null, null, from, from);
        stop.getOnItemClickListener().onItemClick(null, null, to - 1, to - 1);
        RecyclerView types = sheet.findViewById(R.id.rv_event_types_list);
        StandIns.waitFor(() -> types.getChildCount() > 0);
        for (int i = 0; i < types.getChildCount(); i++) {
            CheckBox box = types.getChildAt(i).findViewById(R.id.cb_media_event_type);
            // Checks the two types by their labels; the request is then expected to send
            // event_types 1,7.
            if (Arrays.asList("Harsh braking", "Overspeed").contains(box.getText().toString())) box.setChecked(true);
        }
        sheet.findViewById(R.id.btn_apply_filters).performClick();
        StandIns.waitFor(() -> "1,7".equals(standIns.server.lastParams("iiaGetLocatorMediaEvents").get("event_types")));
        // Both bounds are the day at those whole hours; expected keeps events inside them, bounds
        // included, with type 1 or 7.
        long fromTime = Utils.getDayTimestampWithHour(day, from), toTime = Utils.getDayTimestampWithHour(day, to);
        StandIns.waitFor(() -> codes(activity).size() == 1);
        assertEquals(expected(day, e -> time(e) >= fromTime && time(e) <= toTime && Arrays.asList(1, 7).contains(e.optInt("type"))), codes(activity));
        assertEquals(Arrays.asList("ME1003"), codes(activity));
        assertEquals(Utils.formatDateUTC(fromTime), standIns.server.lastParams("iiaGetLocatorMediaEvents").get("start_time"));
        assertEquals(Utils.formatDateUTC(toTime), standIns.server.lastParams("iiaGetLocatorMediaEvents").get("stop_time"));
        assertEquals(4, ((ChipGroup) activity.findViewById(R.id.cg_filters)).getChildCount());
    }

    @Test
    public void onlyRemoteShowsTheRequestedRecordings() throws Exception {
        long day = LocatorDashcamTest.seededTime(seeded("ME1004"));
        DashcamListActivity activity = open(standIns, day, true);
        waitForList(activity);

        // Remote-only mode must ask for type 240 alone and list only events of that type.
        assertEquals("240", standIns.server.lastParams("iiaGetLocatorMediaEvents").get("event_types"));
        assertEquals(expected(day, e -> e.optInt("type") == 240), codes(activity));
    }

    @Test
    public void dayIsTheLocalDaySentInUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for this test only and restored in finally, so later tests
        // keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        try {
            long noon = java.time.ZonedDateTime.parse("2024-03-15T12:00:00+01:00[Europe/Warsaw]").toInstant().toEpochMilli();
            open(standIns, noon, false);
            StandIns.waitFor(() -> standIns.server.lastParams("iiaGetLocatorMediaEvents") != null);

            // Local midnight at UTC+1 is 23:00 UTC on the previous day, and the day's last second
            // 23:59:59 is 22:59:59 UTC, so the range goes out in yyyyMMddHHmmss form in UTC.
            assertEquals("20240314230000", standIns.server.lastParams("iiaGetLocatorMediaEvents").get("start_time"));
            assertEquals("20240315225959", standIns.server.lastParams("iiaGetLocatorMediaEvents").get("stop_time"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void resultCodesShowTheirMessages() throws Exception {
        LocatorDashcamTest.openLocator(standIns, LocatorDashcamTest.DASHCAM_KEY);
        String[][] cases = {{"K9999", "locator_does_not_exist"}, {"K1002", "locator_dashcam_service_not_enabled"}};
        for (String[] c : cases) {
            // Each case sets a contract code, builds a screen without a date extra, and waits for
            // the toast whose string is looked up by the resource name paired with that code.
            new Config(standIns.context).setLocatorContractCode(c[0]);
            Robolectric.buildActivity(DashcamListActivity.class, new Intent(standIns.context, DashcamListActivity.class)).setup();
            String message = standIns.context.getString(standIns.context.getResources().getIdentifier(c[1], "string", standIns.context.getPackageName()));
            StandIns.waitFor(() -> message.equals(StandIns.latestToast()));
        }
    }

    @Test
    public void lostSessionSignsOut() throws Exception {
        LocatorDashcamTest.openLocator(standIns, LocatorDashcamTest.DASHCAM_KEY);
        // With this session id the screen must finish, start LoginActivity and clear the stored
        // SID.
        new Config(standIns.context).setSID("expired");
        DashcamListActivity activity = Robolectric.buildActivity(DashcamListActivity.class,
                new Intent(standIns.context, DashcamListActivity.class).putExtra(DashcamListActivity.ARG_DATE, System.currentTimeMillis())).setup().get();
        StandIns.waitFor(activity::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(new Config(activity).getSID());
    }
}
