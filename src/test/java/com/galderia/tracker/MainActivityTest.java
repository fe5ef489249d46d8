/*
 * Checks three parts of MainActivity: its bottom navigation, the unread badge on the notifications
 * tab, and the session time and launch counters that Config keeps across pause, stop and resume.
 * Every test signs in through the StandIns rule first, so MainActivity starts with a session. The
 * navigation checks read whichever fragment the NavHostFragment currently shows.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.fragments.LocatorsListFragment;
import com.galderia.tracker.fragments.MapLocatorsFragment;
import com.galderia.tracker.fragments.MoreFragment;
import com.galderia.tracker.fragments.NotificationsListFragment;
import com.galderia.tracker.utils.Config;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The main shell with its four tabs, the unread badge and the session counters the rating prompt reads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The nav host's child manager names the shown destination as its primary navigation fragment,
     * which tells which tab's screen is up.
     */
    private static Fragment shownTab(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void eachTabOpensItsScreen() throws Exception {
        standIns.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no tab clicked yet, the locators list is the starting screen.
        assertTrue(shownTab(activity) instanceof LocatorsListFragment);
        // tabs[i] must pair with screens[i]. Ending on navigation_locators also checks the return
        // to the starting tab.
        int[] tabs = {R.id.navigation_map, R.id.navigation_notifications, R.id.navigation_more, R.id.navigation_locators};
        Class<?>[] screens = {MapLocatorsFragment.class, NotificationsListFragment.class, MoreFragment.class, LocatorsListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Half a second of main-looper time lets the navigation transaction complete before
            // the shown fragment and selected item are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(screens[i], shownTab(activity).getClass());
            assertEquals(tabs[i], ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
        }
    }

    @Test
    public void pushShowsOnTheUnreadBadge() throws Exception {
        standIns.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Before any push arrives, the notifications tab carries no badge at all.
        assertNull(nav.getBadge(R.id.navigation_notifications));

        // The Firebase provider is set up before any push is received, so Firebase is initialised
        // when the messaging code runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galderia.tracker.firebaseinitprovider");
        for (int i = 0; i < 2; i++) {
            JSONObject push = standIns.server.pushes().getJSONObject(i);
            StandIns.receive(push);
        }
        // Idling the main looper runs the posted badge updates. The two pushes above must give a
        // badge number of 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, nav.getBadge(R.id.navigation_notifications).getNumber());
    }

    @Test
    public void sessionTimeCountsUntilTheAppIsLeft() throws Exception {
        Config config = standIns.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The 50 ms sleep gives the session a measurable length, so the first pause and stop must
        // record at least 50 ms.
        Thread.sleep(50);
        // exit is static and so outlives any single test; it is set to false here so a value left
        // by an earlier test cannot change this one.
        MainActivity.exit = false;
        controller.pause().stop();
        long session = config.getCurrentSessionTimeMillis();
        assertTrue(session >= 50);
        // One run of the activity counts one launch.
        assertEquals(1, config.getLaunchCount());

        // Coming back counts a second launch. After the second pause the current session reads 0,
        // while the foreground total holds both runs. For example, a first session of 52 ms
        // requires at least 102 ms in total.
        controller.start().resume();
        Thread.sleep(50);
        controller.pause();
        assertEquals(0, config.getCurrentSessionTimeMillis());
        assertEquals(2, config.getLaunchCount());
        assertTrue(config.getForegroundTimeMillis() >= session + 50);
    }
}
