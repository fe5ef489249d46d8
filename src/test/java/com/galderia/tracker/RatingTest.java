/*
 * Seeds the usage counters in Config that MainActivity's rating prompt reads, starts the activity
 * and drains queued tasks. answer then walks the prompt's chain of AlertDialogs, checking each
 * message before tapping. The loving path ends with a store intent and a five recorded both in
 * server state and in Config. The feedback path files a ticket and records a one, and a short
 * current session gets no prompt.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.utils.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** After enough use MainActivity asks for a rating; the answer goes to the server or the store. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** Starts MainActivity with the counters its pauses leave after eleven launches and over ten minutes of use. */
    private MainActivity startAfterUse(long sessionMillis) throws Exception {
        // signIn hands back the Config the counters are written to.
        Config config = standIns.signIn();
        for (int i = 0; i < 10; i++) config.increaseLaunchCount();
        // Foreground time is set to eleven minutes, 11 * 60000 = 660000 ms, just over the ten the
        // doc comment names.
        config.addToForegroundTimeMillis(11 * 60000);
        // Only sessionMillis differs between tests: 31000 leads to the prompt, and 10000 does not.
        config.addToCurrentSessionTimeMillis(sessionMillis);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the tasks the start queued, so any prompt is already showing when the test looks.
        StandIns.finishQueuedTasks();
        return activity;
    }

    /**
     * Checks the message first, so a wrong dialog fails before its button is tapped. After idling,
     * it returns whatever dialog is then latest, which is the next step of the chain.
     */
    private static AlertDialog answer(String expectedMessage, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void lovingItOpensTheStoreAndRatesFive() throws Exception {
        MainActivity activity = startAfterUse(31000);
        answer(activity.getString(R.string.rating_question), AlertDialog.BUTTON_POSITIVE);
        answer(activity.getString(R.string.rating_request), AlertDialog.BUTTON_POSITIVE);

        // The positive answer to the request starts a view intent for the store's details page of
        // the app id.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galderia.tracker", store.getDataString());
        // The rating is posted asynchronously, so the test waits until server state has a ratings
        // array.
        StandIns.waitFor(() -> standIns.server.state().has("ratings"));
        JSONObject rating = standIns.server.state().getJSONArray("ratings").getJSONObject(0);
        assertEquals(5, rating.getInt("rating"));
        assertEquals("andmblmngr", rating.getString("code"));
        assertEquals(activity.getString(R.string.version_name), rating.getString("version"));
        Config config = new Config(activity);
        // Config keeps the last rating and counts how many have been given.
        assertEquals(5, config.getTrackerRating());
        assertEquals(1, config.getTrackerRatingCount());
    }

    @Test
    public void feedbackGoesAsSupportTicket() throws Exception {
        MainActivity activity = startAfterUse(31000);
        answer(activity.getString(R.string.rating_question), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog opinion = answer(activity.getString(R.string.rating_comment_request), AlertDialog.BUTTON_POSITIVE);
        ((EditText) opinion.findViewById(R.id.etOpinion)).setText("Trips load slowly.");
        // The opinion dialog's own positive button sends the typed text.
        opinion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.thanks_for_rating), StandIns.latestToast());
        StandIns.waitFor(() -> standIns.server.state().has("tickets"));
        JSONArray tickets = standIns.server.state().getJSONArray("tickets");
        assertEquals("IKOL GPS Feedback Android", tickets.getJSONObject(0).getString("subject"));
        assertEquals("Trips load slowly.", tickets.getJSONObject(0).getString("content"));
        // After the ticket is sent, the negative path stores a rating of 1.
        StandIns.waitFor(() -> new Config(activity).getTrackerRating() == 1);
    }

    @Test
    public void shortSessionIsNotAsked() throws Exception {
        startAfterUse(10000);
        // No dialog shows at all, so getLatestAlertDialog returns null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
