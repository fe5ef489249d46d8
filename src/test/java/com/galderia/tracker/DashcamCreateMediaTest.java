/*
 * Opens DashcamCreateMediaActivity on the second trip of the day of the third seeded media event,
 * and waits until the slider has a time and both snapshot frames and media events have been
 * requested. Tests seek the slider to seeded event times and check the location shown, the create
 * request and the event added to the server state. They also check that the chosen trip survives
 * recreation and follows the slider, and that a recording failing to load across a recreation
 * yields exactly one error dialog.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galderia.tracker.activities.DashcamCreateMediaActivity;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.DashcamSliderView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** The user picks a moment of a trip on the slider and asks the dashcam for its recording. */
@RunWith(RobolectricTestRunner.class)
public class DashcamCreateMediaTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private JSONArray events() throws Exception {
        return standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events");
    }

    /** Opens the screen on the second trip of the day of the seed's third event, once its slider and events are in. */
    private ActivityController<DashcamCreateMediaActivity> openSecondTrip() throws Exception {
        LocatorDashcamTest.openLocator(standIns, LocatorDashcamTest.DASHCAM_KEY);
        long moment = LocatorDashcamTest.seededTime(events().getJSONObject(2));
        Intent intent = new Intent(standIns.context, DashcamCreateMediaActivity.class)
                .putExtra(DashcamCreateMediaActivity.ARG_DAY_OF_JOURNEY, Utils.formatDateUTC(Utils.getBeginningOfDayTimestamp(moment)))
                .putExtra(DashcamCreateMediaActivity.ARG_TRIP_NUMBER, 1);
        ActivityController<DashcamCreateMediaActivity> controller = Robolectric.buildActivity(DashcamCreateMediaActivity.class, intent).setup();
        DashcamSliderView slider = controller.get().findViewById(R.id.slider_view);
        // Waiting for both requests as well as the slider means no test starts acting before
        // frames and events have been asked for.
        StandIns.waitFor(() -> slider.getCurrentTimestamp() > 0 && standIns.server.lastParams("iiaGetLocatorMediaSnapshotFrames") != null
                && standIns.server.lastParams("iiaGetLocatorMediaEvents") != null);
        return controller;
    }

    private static String routeNumber(DashcamCreateMediaActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_route_number)).getText().toString();
    }

    @Test
    public void recordingIsRequestedAtTheChosenMoment() throws Exception {
        DashcamCreateMediaActivity activity = openSecondTrip().get();
        DashcamSliderView slider = activity.findViewById(R.id.slider_view);
        long moment = LocatorDashcamTest.seededTime(events().getJSONObject(2));

        // Seeks to the same moment whose day opened the screen.
        slider.seekTo(moment);
        StandIns.waitFor(() -> activity.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        StandIns.waitFor(() -> "Prosta 20".equals(((TextView) activity.findViewById(R.id.tv_location_street)).getText().toString()));
        assertEquals("Warszawa", ((TextView) activity.findViewById(R.id.tv_location_city)).getText().toString());

        activity.findViewById(R.id.btn_save).performClick();
        StandIns.waitFor(() -> activity.getString(R.string.create_media_event_success).equals(StandIns.latestToast()));

        // The create request's time is the chosen moment in formatDateUTC form, and the server
        // appends the new event, of type 240 at that moment, to the end of media_events.
        assertEquals(Utils.formatDateUTC(moment), standIns.server.lastParams("iiaCreateLocatorMediaEvent").get("time"));
        JSONObject created = events().getJSONObject(events().length() - 1);
        assertEquals(240, created.getInt("type"));
        assertEquals(moment, created.getLong("at"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_view_recording).getVisibility());
        // The new event's code must appear in a push the server sent.
        assertTrue(standIns.server.pushes().toString().contains(created.getString("code")));
    }

    @Test
    public void chosenTripSurvivesRotationAndFollowsTheSlider() throws Exception {
        ActivityController<DashcamCreateMediaActivity> controller = openSecondTrip();
        assertEquals("2", routeNumber(controller.get()));

        // recreate() destroys and rebuilds the activity as a configuration change does; the route
        // number must still be 2 afterwards.
        DashcamCreateMediaActivity rotated = controller.recreate().get();
        DashcamSliderView slider = rotated.findViewById(R.id.slider_view);
        StandIns.waitFor(() -> slider.getCurrentTimestamp() > 0);
        assertEquals("2", routeNumber(rotated));

        // Seeking to the second seeded event's time must switch the route number to 1, so the trip
        // keeps following the slider after recreation.
        slider.seekTo(LocatorDashcamTest.seededTime(events().getJSONObject(1)));
        StandIns.waitFor(() -> "1".equals(routeNumber(rotated)));
    }

    @Test
    public void recordingThatFailsToLoadAcrossARotationIsReportedByTheNewScreen() throws Exception {
        ActivityController<DashcamCreateMediaActivity> controller = openSecondTrip();
        DashcamCreateMediaActivity activity = controller.get();
        ((DashcamSliderView) activity.findViewById(R.id.slider_view)).seekTo(LocatorDashcamTest.seededTime(events().getJSONObject(3)));
        StandIns.waitFor(() -> activity.findViewById(R.id.btn_view_recording).getVisibility() == View.VISIBLE);
        // The event is removed from server state after the view button appears, so the later load
        // of its recording finds nothing.
        events().remove(3);

        // The recording is asked for, and the screen turns before the answer is in.
        CountDownLatch held = new CountDownLatch(1);
        // Occupies AsyncTask's serial executor with a task that blocks until held is released, so
        // work the click queues there cannot run before the recreation.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        activity.findViewById(R.id.btn_view_recording).performClick();
        // Commits pending fragment transactions, so whatever the click added is in place before
        // the activity is recreated.
        activity.getSupportFragmentManager().executePendingTransactions();
        DashcamCreateMediaActivity rotated = controller.recreate().get();
        held.countDown();
        // Releases the blocker and runs the queued tasks, so the failure arrives after the old
        // activity is gone.
        StandIns.finishQueuedTasks();

        int errors = 0;
        // getShownDialogs also lists dismissed dialogs, so only AlertDialogs still showing are
        // counted; each must carry event_does_not_exist and be dismissed, and exactly one must
        // exist.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                assertEquals(rotated.getString(R.string.event_does_not_exist), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                errors++;
            }
        }
        StandIns.finishQueuedTasks();
        assertEquals(1, errors);
    }
}
