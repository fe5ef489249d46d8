/*
 * Checks playing, downloading and deleting server-side dashcam clips from the day list, using the
 * StandIns server's JSON state both as seed data and as the place where changes land. listOf finds
 * an event's time in that state, opens the day list through DashcamListTest helpers and returns
 * the event's row index; play clicks that row and waits for the player fragment. Tests either
 * change the server state before opening the list, to steer the place lookup or make an event
 * vanish, or read it afterwards to confirm a delete. chooseFromPopup and listIn pick an item from
 * a row's popup menu.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.DashcamListActivity;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.fragments.DashcamVideoPlayFragment;
import com.galderia.tracker.utils.Utils;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * A clip of the day list plays with its place, can be downloaded and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamVideoPlayTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private DashcamListActivity activity;

    /** Opens the day list of the event and returns its row's position. */
    private int listOf(String code) throws Exception {
        // Only the first locator's events are searched.
        JSONArray events = standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events");
        long time = 0;
        for (int i = 0; i < events.length(); i++) {
            // If the code is absent the time stays 0, and if the code appears more than once the
            // last match wins.
            if (events.getJSONObject(i).getString("code").equals(code)) time = LocatorDashcamTest.seededTime(events.getJSONObject(i));
        }
        activity = DashcamListTest.open(standIns, time, false);
        DashcamListTest.waitForList(activity);
        // Gives -1 when the list lacks the code, in which case row finds no holder.
        return DashcamListTest.codes(activity).indexOf(code);
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Returns null for a position that is not currently bound.
        return list.findViewHolderForAdapterPosition(position);
    }

    private DashcamVideoPlayFragment play(String code) throws Exception {
        row(listOf(code)).itemView.performClick();
        // The fragment appears after the click, so the container is polled before the cast.
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.player_container) != null);
        return (DashcamVideoPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    private static String playing(DashcamVideoPlayFragment fragment) {
        Player player = ((PlayerView) fragment.requireView().findViewById(R.id.player)).getPlayer();
        // Reads the URI of the item the player currently holds, and fails if no item is set yet.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Taps the item of the popup menu on screen. */
    static void chooseFromPopup(String title) {
        // The popup's content is searched for a ListView, because the list can sit inside wrapper
        // views.
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // contentEquals compares the title as a CharSequence, so a styled title still matches
            // the plain text.
            if (title.contentEquals(((MenuItem) items.getAdapter().getItem(i)).getTitle())) {
                // Stops at the first match; if no item matches, the test fails with the title in
                // the message.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Searches depth first; the loop condition also fails for views that are not groups, so
        // leaves without a ListView return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void clipPlaysWithItsPlace() throws Exception {
        DashcamVideoPlayFragment fragment = play("ME1003");
        // Clips are served under /media/ by event code, with a camera suffix added.
        String media = "http://127.0.0.1:" + standIns.server.port() + "/media/ME1003-";
        // The street appears only after the place lookup, so it is awaited before the other text
        // checks.
        StandIns.waitFor(() -> "Prosta 20".equals(((TextView) fragment.requireView().findViewById(R.id.event_place_address_street)).getText().toString()));

        assertEquals("Overspeed", ((TextView) fragment.requireView().findViewById(R.id.event_name)).getText().toString());
        assertEquals("Warszawa", ((TextView) fragment.requireView().findViewById(R.id.event_place_address_city)).getText().toString());
        assertEquals(media + "front.mp4", playing(fragment));

        fragment.requireView().findViewById(R.id.switch_camera_btn).performClick();
        // Switching camera replaces the item at once, so the back clip is read without waiting.
        assertEquals(media + "back.mp4", playing(fragment));
    }

    @Test
    public void clipFarFromAnyStreetShowsItsTownAlone() throws Exception {
        // Late in the day's last trip the car is on a road more than 3 km from any known street.
        standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events").getJSONObject(2).put("time", "163600");
        DashcamVideoPlayFragment fragment = play("ME1003");
        // Far from any street, the town and country go on the street line and the city line stays
        // empty.
        StandIns.waitFor(() -> "Pruszków, Polska".equals(((TextView) fragment.requireView().findViewById(R.id.event_place_address_street)).getText().toString()));

        assertEquals("", ((TextView) fragment.requireView().findViewById(R.id.event_place_address_city)).getText().toString());
    }

    @Test
    public void downloadQueuesTheClipInMovies() throws Exception {
        // The static shadow state is reset so that the request count covers only this test's
        // downloads.
        ShadowDownloadManager.reset();
        DashcamVideoPlayFragment fragment = play("ME1003");
        fragment.requireView().findViewById(R.id.download_btn).performClick();

        DownloadManager manager = (DownloadManager) standIns.context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        MediaEvent event = DashcamListTest.shown(activity).get(DashcamListTest.codes(activity).indexOf("ME1003"));
        // The file name joins the type name, the event's UTC time shown as a local date with
        // hours, and the camera suffix.
        String name = "Overspeed " + Utils.convertUtcToLocalDateWithHours(event.getEventDate()) + " front.mp4";
        assertEquals("http://127.0.0.1:" + standIns.server.port() + "/media/ME1003-front.mp4", shadowOf(request).getUri().toString());
        // Both sides go through File, so the request's destination URI is compared only by its
        // path.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "IKOL/" + name).getPath(),
                new File(shadowOf(request).getDestination().getPath()).getPath());
        assertEquals(name, shadowOf(request).getTitle());
    }

    @Test
    public void deleteFromTheListRemovesTheEvent() throws Exception {
        int position = listOf("ME1003");
        // The row's overflow button opens a popup menu, from which Delete is chosen.
        row(position).itemView.findViewById(R.id.menu).performClick();
        chooseFromPopup("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(() -> activity.getString(R.string.media_event_deleted).equals(StandIns.latestToast()));

        // The server state must no longer contain the event, which is checked in its serialized
        // text.
        assertFalse(standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events").toString().contains("ME1003"));
        // The list refreshes asynchronously, so the row's disappearance is awaited.
        StandIns.waitFor(() -> !DashcamListTest.codes(activity).contains("ME1003"));
    }

    @Test
    public void deletingAGoneEventSaysItDoesNotExist() throws Exception {
        DashcamVideoPlayFragment fragment = play("ME1003");
        // The event is removed on the server after the player opened, so the app offers delete for
        // an event the server no longer has.
        standIns.server.state().getJSONArray("locators").getJSONObject(0).getJSONArray("media_events").remove(2);
        fragment.requireView().findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIns.waitFor(() -> activity.getString(R.string.event_does_not_exist).equals(StandIns.latestToast()));
    }

    @Test
    public void clipWithoutVideoIsNotDownloaded() throws Exception {
        ShadowDownloadManager.reset();
        // ME1005 has no front video yet, so choosing Download should only show a toast.
        int position = listOf("ME1005");
        row(position).itemView.findViewById(R.id.menu).performClick();
        chooseFromPopup("Download");

        assertEquals(activity.getString(R.string.front_camera_video_is_not_yet_available), StandIns.latestToast());
        // No request may reach the download manager for such a clip.
        assertEquals(0, shadowOf((DownloadManager) standIns.context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
