/*
 * Drives the app end to end under Robolectric, against a local fleet server and a local dashcam
 * service. The app's static connection settings are redirected to them before any activity is
 * built. The test then walks from the launcher login, through the intro shown on a first start, to
 * the main screen, and prints its tabs and its locator groups. Each screen is built from the
 * intent the previous one started. Each wait goes through waitFor, so background work and
 * main-thread callbacks get to finish.
 */
package com.galderia.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galderia.tracker.activities.AppIntroActivity;
import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.DashcamDevice;
import stubs.FleetServer;

/**
 * The start example: the host's part. It starts the fleet and dashcam stand-ins on this machine,
 * points the app's settings at them, lets Robolectric create the app from its manifest and start
 * the launcher activity, signs in with the seeded account as a user would, and prints what the
 * main screen shows. Run with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        FleetServer server = FleetServer.start(0, "stubs/server/fleet-seed.json");
        DashcamDevice dashcam = DashcamDevice.start(2345, 13455, 13456);
        Data.url_host = "http://127.0.0.1:" + server.port() + "/";
        Data.url_dashcam_IP = "127.0.0.1";
        System.out.println("Fleet server stand-in: " + Data.url_host + ", dashcam stand-in: " + Data.url_dashcam_IP);

        // The launch intent comes from the manifest, so LoginActivity gets the intent a real start
        // would give it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // The email form appears only after the click has been handled on the main looper, so the
        // wait below polls for its button.
        login.findViewById(R.id.btn_log_in_with_email).performClick();
        waitFor(() -> login.findViewById(R.id.btn_login) != null);
        ((EditText) login.findViewById(R.id.etEmail)).setText("anna.nowak@galderia.example");
        ((EditText) login.findViewById(R.id.etPassword)).setText("Tracker-2024");
        login.findViewById(R.id.btn_login).performClick();
        // A finishing LoginActivity is the sign that sign-in succeeded and the next screen was
        // started.
        waitFor(login::isFinishing);
        System.out.println("Signed in as anna.nowak@galderia.example");

        // getNextStartedActivity returns the intent the login screen started, so MainActivity is
        // built exactly as it was asked for.
        Activity next = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        if (next.isFinishing()) {
            // The first start shows the intro; its Done button comes back to the main screen.
            AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class, shadowOf(next).getNextStartedActivity()).setup().get();
            intro.findViewById(R.id.btAppIntroDone).performClick();
            next = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        }
        MainActivity main = (MainActivity) next;
        ExpandableListView list = main.findViewById(R.id.lvLocatorsList);
        // The locators list fills asynchronously; waiting for a non-empty adapter keeps the loop
        // below from printing nothing.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++) {
            // A separator goes only between titles: tabs A, B and C give "A | B | C".
            names.append(i == 0 ? "" : " | ").append(tabs.getItem(i).getTitle());
        }
        System.out.println("Main screen tabs: " + names);
        ExpandableListAdapter locators = list.getExpandableListAdapter();
        for (int g = 0; g < locators.getGroupCount(); g++) {
            // The casts assume the adapter's groups are LocatorGroupItem and its children
            // LocatorItem.
            System.out.println("Group " + ((LocatorGroupItem) locators.getGroup(g)).getName() + ":");
            for (int c = 0; c < locators.getChildrenCount(g); c++) {
                LocatorItem locator = (LocatorItem) locators.getChild(g, c);
                System.out.println("  " + locator.getLocatorName() + "  (" + locator.getDisplayLabel() + ")");
            }
        }
        // Both servers are stopped only when every step above succeeds, because a timeout throws
        // before these lines.
        dashcam.stop();
        server.stop();
    }

    /**
     * Polls at most 400 times. Each round advances the main looper by 50 ms of virtual time and
     * sleeps 10 ms of real time so background threads can run. The limit is about 20 s of looper
     * time and 4 s of sleep, and the final check turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
