/*
 * Opens the live preview from the Wi-Fi connect screen against a DashcamDevice and checks that
 * frames from each camera reach the AVC decoder registered with ShadowMediaCodec before each test.
 * created and destroyed drive the preview surface's callbacks by hand, so the test itself decides
 * when each stream may start and stop. The decoder callback copies every input buffer into
 * decoded, which the test reads and then clears between the two cameras.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderia.tracker.activities.DashcamConnectWifiActivity;
import com.galderia.tracker.activities.DashcamLocalLiveStreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.DashcamDevice;

/**
 * The dashcam's live preview over its Wi-Fi. The host has no video decoder, so a recording
 * one stands in for the H.264 decoder: the test checks that the preview frames reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamLocalLiveStreamTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private DashcamDevice device;
    /**
     * Synchronized because both the codec callback and the test's waits and reads touch the list.
     */
    private final List<byte[]> decoded = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void dashcamAndDecoder() throws Exception {
        device = DashcamDevice.start(2345, 13455, 13456);
        // Input and output buffers are 512 KiB each; the callback copies only the bytes remaining
        // in each input buffer, so each entry is one queued input.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
        }));
    }

    @After
    public void stop() {
        // Clearing the codecs keeps this decoder from carrying over into other tests.
        ShadowMediaCodec.clearCodecs();
        device.stop();
    }

    /** The preview surface in the container, once the system has created it. */
    private static SurfaceView created(ViewGroup container) {
        // The preview view is added to the container after the activity starts, and exactly one
        // child is expected.
        StandIns.waitFor(() -> container.getChildCount() == 1);
        SurfaceView preview = (SurfaceView) container.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Iterating over a copy lets a callback add or remove callbacks without a
        // ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        return preview;
    }

    private static void destroyed(SurfaceView preview) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceDestroyed(holder);
    }

    @Test
    public void previewFramesOfEitherCameraReachTheDecoder() throws Exception {
        DashcamConnectWifiActivity wifi = DashcamConnectWifiTest.connect(standIns, DashcamConnectWifiTest.wifiIntent(standIns));
        wifi.findViewById(R.id.cl_live_stream).performClick();
        Intent intent = shadowOf(wifi).getNextStartedActivity();
        DashcamLocalLiveStreamActivity activity = Robolectric.buildActivity(DashcamLocalLiveStreamActivity.class, intent).setup().get();
        assertEquals("Octavia WX 12345", ((TextView) activity.findViewById(R.id.tv_locator_title)).getText().toString());

        ViewGroup container = activity.findViewById(R.id.rl_surface_container);
        SurfaceView front = created(container);
        // Waiting for at least three inputs shows the stream keeps flowing past its first packet.
        StandIns.waitFor(() -> decoded.size() >= 3);
        byte[] firstFront = decoded.get(0);
        // The byte at index 4 of the first front input must equal 0x67; the back camera's first
        // input is held to the same value below.
        assertEquals(0x67, firstFront[4]);

        activity.findViewById(R.id.switch_camera_btn).performClick();
        // The front surface is destroyed before the new one is created, and decoded is cleared so
        // the count starts over for the back camera.
        destroyed(front);
        decoded.clear();
        created(container);
        StandIns.waitFor(() -> decoded.size() >= 3);
        assertEquals(0x67, decoded.get(0)[4]);
        // The back camera's first input must differ from the front's, which shows the switch
        // changed the source.
        assertFalse(Arrays.equals(firstFront, decoded.get(0)));
    }
}
