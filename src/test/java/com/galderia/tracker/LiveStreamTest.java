/*
 * Exercises the dashcam live stream under Robolectric. sheet() opens the locator screen for
 * LocatorDashcamTest.DASHCAM_KEY, taps the live-stream button and waits until the bottom sheet
 * reports that no stream is running; it keeps the screen in locator for the test. A started stream
 * must open LiveStreamActivity with contract and stream codes, play the server's media URL for
 * that code, and ask the server to delete that code when ended. The other tests reach failure
 * paths by storing an older stream code in Config or by creating a stream from another camera
 * first.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.MediaItem;
import androidx.media3.ui.PlayerView;

import com.galderia.tracker.activities.LiveStreamActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.fragments.LiveStreamBottomSheet;
import com.galderia.tracker.utils.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starting the dashcam's live stream from the locator screen and watching it. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Set by sheet(), so each test calls sheet() before reading it.
     */
    private ViewPagerActivity locator;

    private View sheet() throws Exception {
        locator = LocatorDashcamTest.locatorScreen(standIns, LocatorDashcamTest.DASHCAM_KEY);
        locator.findViewById(R.id.fab_dashcam_live_stream).performClick();
        StandIns.waitFor(() -> locator.getSupportFragmentManager().findFragmentByTag(LiveStreamBottomSheet.TAG) != null);
        View sheet = locator.getSupportFragmentManager().findFragmentByTag(LiveStreamBottomSheet.TAG).requireView();
        String idle = locator.getString(R.string.no_live_stream_in_progress);
        // Waiting for the idle status shows the sheet has finished its status query, so a tap on
        // start is not lost.
        StandIns.waitFor(() -> idle.contentEquals(((TextView) sheet.findViewById(R.id.live_stream_status)).getText()));
        return sheet;
    }

    @Test
    public void startedStreamPlaysOnTheStreamScreen() throws Exception {
        sheet().findViewById(R.id.start_live_stream).performClick();
        StandIns.waitFor(() -> shadowOf(locator).peekNextStartedActivity() != null);
        Intent intent = shadowOf(locator).getNextStartedActivity();

        assertEquals(LiveStreamActivity.class.getName(), intent.getComponent().getClassName());
        // With no camera chosen, the request is expected to ask for the front source.
        assertEquals("front", standIns.server.lastParams("iiaCreateLocatorMediaLivestream").get("media_source"));
        assertEquals("K1001", intent.getStringExtra(LiveStreamActivity.ARG_CONTRACT_CODE));
        String code = intent.getStringExtra(LiveStreamActivity.ARG_LIVESTREAM_CODE);
        // The code is the failure message, so a wrong prefix shows the actual value.
        assertTrue(code, code.startsWith("LS"));

        LiveStreamActivity stream = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
        PlayerView player = stream.findViewById(R.id.player);
        StandIns.waitFor(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null);
        MediaItem item = player.getPlayer().getCurrentMediaItem();
        assertEquals("http://127.0.0.1:" + standIns.server.port() + "/media/live/" + code + ".mp4", item.localConfiguration.uri.toString());

        stream.findViewById(R.id.btn_end_live_stream).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(stream::isFinishing);
        assertEquals(code, standIns.server.lastParams("iiaDeleteLocatorMediaLivestream").get("code"));
    }

    @Test
    public void failedRetryOfAnOlderStreamLeavesTheNewOneOpen() throws Exception {
        sheet().findViewById(R.id.start_live_stream).performClick();
        StandIns.waitFor(() -> shadowOf(locator).peekNextStartedActivity() != null);
        // Stored after the start but before the stream screen is built, so that screen sees
        // "K9999:LSold" as the last stream. It must try to delete LSold, report
        // locator_does_not_exist and stay open.
        new Config(standIns.context).setLastLiveStreamCode("K9999:LSold");
        LiveStreamActivity stream = Robolectric.buildActivity(LiveStreamActivity.class, shadowOf(locator).getNextStartedActivity()).setup().get();

        StandIns.waitFor(() -> stream.getString(R.string.locator_does_not_exist).equals(StandIns.latestToast()));
        assertEquals("LSold", standIns.server.lastParams("iiaDeleteLocatorMediaLivestream").get("code"));
        assertFalse(stream.isFinishing());
    }

    @Test
    public void otherCameraAlreadyStreamingIsRefused() throws Exception {
        View sheet = sheet();
        // Creates a front-camera stream directly through Data. Choosing back and starting then
        // clashes with it.
        Data.createLiveStream(standIns.context, "K1001", DashcamDirection.front);
        sheet.findViewById(R.id.back).performClick();
        sheet.findViewById(R.id.start_live_stream).performClick();

        StandIns.waitFor(() -> locator.getString(R.string.live_stream_for_different_medium_source_in_progress).equals(StandIns.latestToast()));
        // A refusal must start no screen at all.
        assertEquals(null, shadowOf(locator).peekNextStartedActivity());
    }
}
