/*
 * Each test writes a copy of the fleet seed with the app's enabled flag and latest version
 * replaced, starts a server on it and points Data.url_host there before signing in. It then starts
 * MainActivity and reads the dialog the version check leaves. With the flag at 1 the newer release
 * is offered; after the negative button, a second start brings no new dialog. With the flag at 0
 * the dialog cannot be cancelled, and its positive button opens the app's store page.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.connections.Data;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import stubs.FleetServer;

/** MainActivity checks the app's version with the server and offers or forces an update. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @Rule
    public final StandIns standIns = new StandIns();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by serverWithRelease and stopped after each test; it stays null if a test fails before
     * starting it.
     */
    private FleetServer server;

    /** Points the app at a stand-in whose latest app release is the given one. */
    private void serverWithRelease(int enabled, String version) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/fleet-seed.json")), UTF_8));
        // put returns its JSONObject, so the chain sets app.is_enabled and then
        // app.latest.version.
        seed.getJSONObject("app").put("is_enabled", enabled).getJSONObject("latest").put("version", version);
        // The TemporaryFolder rule deletes this file after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), seed.toString().getBytes(UTF_8));
        // Port 0 lets the system pick a free port, which port() then reports.
        server = FleetServer.start(0, file.getPath());
        // Set before signIn and start, so every request that follows, the version check included,
        // reaches this server.
        Data.url_host = "http://127.0.0.1:" + server.port() + "/";
        standIns.signIn();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts MainActivity and runs its start-up tasks (the version check first) to their end. */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.finishQueuedTasks();
        return activity;
    }

    @Test
    public void newerReleaseIsOfferedUntilSkipped() throws Exception {
        serverWithRelease(1, "1.1.0");
        MainActivity activity = start();
        // These are the parameters of the last version-check request the server received.
        Map<String, String> check = server.lastParams("iaVerifyMobileApplicationVersion");
        assertEquals(activity.getString(R.string.version_name), check.get("version"));
        assertEquals("andmblmngr", check.get("code"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.1.0"));

        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper, so the skip has taken effect before
        // the second start.
        shadowOf(Looper.getMainLooper()).idle();
        start();
        // assertSame passes only when the latest dialog is still the first one, that is, when the
        // second start showed no new offer.
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void disabledVersionSendsToTheStore() throws Exception {
        serverWithRelease(0, "1.1.0");
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the version_disabled text followed by the version and a full stop, for
        // example the text then "1.1.0.".
        assertEquals(activity.getString(R.string.version_disabled) + "1.1.0.", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.galderia.tracker", store.getDataString());
    }
}
