/*
 * Drives the dashcam's own day list against a DashcamDevice that is started on local ports before
 * each test and stopped after it. openDay goes from the Wi-Fi connect screen to the second day row
 * and builds the list activity from the intent that click fires, then waits until the adapter has
 * rows. Every test calls it first, because activity stays null until then. shown, recordingsOf and
 * recordingsOfDay compare the listed events with the device's file paths, and play opens a row's
 * player fragment for the play, save, delete and filter checks.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.DashcamConnectWifiActivity;
import com.galderia.tracker.activities.DashcamLocalListActivity;
import com.galderia.tracker.adapters.DashcamLocalListAdapter;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.fragments.DashcamLocalVideoPlayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.DashcamDevice;

/** Browsing one day of the dashcam's own recordings, playing, saving and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class DashcamLocalListTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private DashcamDevice device;
    private DashcamLocalListActivity activity;

    @Before
    public void dashcam() throws Exception {
        // Started before each test so that openDay has a device to connect to; the clip URLs
        // checked below use 2345, the first of the three ports.
        device = DashcamDevice.start(2345, 13455, 13456);
    }

    @After
    public void stopDashcam() {
        // Stopping the device after each test frees its fixed ports for the next test's start.
        device.stop();
    }

    /** Connects to the dashcam and opens its day before today (the one with two events). */
    private void openDay() throws Exception {
        DashcamConnectWifiActivity wifi = DashcamConnectWifiTest.connect(standIns, DashcamConnectWifiTest.wifiIntent(standIns));
        // Waiting for the full day count, not just any row, makes sure position 1 exists and is
        // bound before it is clicked.
        int days = DashcamConnectWifiTest.recordedDays(device).size();
        StandIns.waitFor(() -> DashcamConnectWifiTest.days(wifi).size() == days);
        ((RecyclerView) wifi.findViewById(R.id.rv_local_events)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Under Robolectric the click only records the intent, so the list activity is built by
        // hand from it and receives the date extra it carries.
        Intent intent = shadowOf(wifi).getNextStartedActivity();
        activity = Robolectric.buildActivity(DashcamLocalListActivity.class, intent).setup().get();
        // Rows load asynchronously, so without this wait the tests would see an empty list.
        StandIns.waitFor(() -> !shown().isEmpty());
    }

    private List<MediaEventLocal> shown() {
        // Reads the rows the adapter currently holds, which later assertions compare after
        // deletion and filtering.
        return ((DashcamLocalListAdapter) ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter()).getCurrentList();
    }

    private List<String> recordingsOf(List<MediaEventLocal> events) {
        // Each event adds two paths, front then back, so two events give four paths.
        List<String> paths = new ArrayList<>();
        for (MediaEventLocal e : events) {
            paths.add(e.getPathFront());
            paths.add(e.getPathBack());
        }
        return paths;
    }

    /** The dashcam's own recordings whose file name starts with the day's yyyyMMdd. */
    private List<String> recordingsOfDay(String yyyyMMdd) {
        List<String> paths = new ArrayList<>();
        // Only paths in the Movie folder whose name starts with the day's date are kept, which
        // leaves the other days' files out.
        for (String p : device.recordings()) if (p.startsWith("DCIM/Movie/" + yyyyMMdd)) paths.add(p);
        return paths;
    }

    private String dayName() {
        // Formats the ARG_DATE extra of the list's intent in the US locale and default time zone
        // to match the file names' date prefix; a missing extra falls back to 0, the epoch.
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date(activity.getIntent().getLongExtra(DashcamLocalListActivity.ARG_DATE, 0)));
    }

    private DashcamLocalVideoPlayFragment play(int position) {
        ((RecyclerView) activity.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The fragment is added after the click, not during it, so the container is polled before
        // the cast.
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.player_container) != null);
        return (DashcamLocalVideoPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    @Test
    public void dayRecordingsPlayAndSaveToMovies() throws Exception {
        openDay();
        List<String> paths = recordingsOfDay(dayName());
        List<String> listed = recordingsOf(shown());
        // Sorting by natural order makes the comparison independent of the order the rows appear
        // on screen.
        listed.sort(null);
        assertEquals(paths, listed);
        MediaEventLocal first = shown().get(0);
        // The first row's title must show the event's type name.
        assertEquals(first.getTypeName(), ((TextView) ((RecyclerView) activity.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_title)).getText().toString());

        DashcamLocalVideoPlayFragment player = play(0);
        // The player gets its media item only after the fragment is shown, so the URI is read once
        // it is set.
        StandIns.waitFor(() -> ((PlayerView) player.requireView().findViewById(R.id.player)).getPlayer().getCurrentMediaItem() != null);
        // Clips play straight from the device's HTTP port, and the front camera is played first.
        String front = "http://127.0.0.1:2345/" + first.getPathFront();
        assertEquals(front, ((PlayerView) player.requireView().findViewById(R.id.player)).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        // The shadow resolver records inserts, so the MediaStore values written by the save can be
        // checked afterwards.
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        player.requireView().findViewById(R.id.download_btn).performClick();
        StandIns.waitFor(() -> activity.getString(R.string.downloading_file_success).equals(StandIns.latestToast()));

        // The first recorded insert is the saved clip; it must go under Movies/IKOL and carry the
        // event's name.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Movies/IKOL", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(first.getName(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The bytes served at the front URL must equal the content stored under media id 1, the id
        // the test expects for the first insert.
        try (InputStream in = new URL(front).openStream();
             InputStream saved = activity.getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1))) {
            assertArrayEquals(in.readAllBytes(), saved.readAllBytes());
        }
    }

    @Test
    public void deleteRemovesBothCameraFilesFromTheDashcam() throws Exception {
        openDay();
        MediaEventLocal first = shown().get(0);
        DashcamLocalVideoPlayFragment player = play(0);
        player.requireView().findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion toast marks the end of the asynchronous delete, so the device and the list
        // are checked only after it appears.
        StandIns.waitFor(() -> activity.getString(R.string.item_deleted).equals(StandIns.latestToast()));

        // Both camera files of the event must be gone from the device, not just the front one.
        assertFalse(device.recordings().contains(first.getPathFront()));
        assertFalse(device.recordings().contains(first.getPathBack()));
        assertFalse(shown().contains(first));
        // The remaining rows still match the day's files one to one, so only the deleted event
        // left the list.
        assertEquals(recordingsOfDay(dayName()).size(), recordingsOf(shown()).size());
    }

    @Test
    public void typeFilterKeepsOnlyTheChosenEvents() throws Exception {
        openDay();
        // The last row's type is the one the filter keeps; since exactly one row is expected
        // afterwards, the other event of the day must be of another type.
        MediaEventLocal kept = shown().get(shown().size() - 1);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_filter, 0);
        // The filter menu item opens a dialog sheet, which is taken as the latest dialog.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView types = sheet.findViewById(R.id.rv_event_types_list);
        StandIns.waitFor(() -> types.getChildCount() > 0);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            int position = i;
            // Scrolling first makes the RecyclerView bind the row, because only bound positions
            // return a view holder.
            types.scrollToPosition(position);
            StandIns.waitFor(() -> types.findViewHolderForAdapterPosition(position) != null);
            CheckBox box = types.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_media_event_type);
            // Only the box labelled with the kept type is ticked; the other boxes are left as they
            // are.
            if (box.getText().toString().equals(kept.getTypeName())) box.setChecked(true);
        }
        sheet.findViewById(R.id.btn_apply_filters).performClick();
        // The filtered list is applied asynchronously, so the single remaining row is waited for.
        StandIns.waitFor(() -> shown().size() == 1);

        assertEquals(kept.getName(), shown().get(0).getName());
    }
}
