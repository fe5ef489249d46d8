/*
 * Runs MainActivity and the Data calls against the server held by the StandIns rule, then checks
 * the screen and the requests and state that server recorded. startWithList waits until the
 * expandable list has an adapter with groups and the stamp request has been made. shown flattens
 * the adapter into one string per group, so a whole list compares with one assertEquals. The tests
 * cover grouping and search, deleting demo locators from the banner, and opening a locator with
 * its details saved to Config. They also cover signing out when the session is lost, and how
 * reloads keep or skip the stored locator rows.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.utils.Config;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The locators tab, its search, deleting the demo locators, opening a locator. */
@RunWith(RobolectricTestRunner.class)
public class LocatorsListTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private MainActivity startWithList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the stamp request as well as the adapter means every test begins after the
        // first load has asked the server for its stamp.
        StandIns.waitFor(() -> list(activity).getExpandableListAdapter() != null
                && standIns.server.lastParams("iaGetObjectStamp") != null && list(activity).getExpandableListAdapter().getGroupCount() > 0);
        return activity;
    }

    private static ExpandableListView list(MainActivity activity) {
        return activity.findViewById(R.id.lvLocatorsList);
    }

    /** "group (n): label, label" for each group the list shows. */
    private static List<String> shown(MainActivity activity) {
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A row is the group name and a colon, then a space before each child's label, so
            // Sales with one child gives "Sales: Octavia WX 12345" and an empty group gives just
            // "Sales:".
            StringBuilder row = new StringBuilder(((LocatorGroupItem) adapter.getGroup(g)).getName() + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                row.append(" ").append(((LocatorItem) adapter.getChild(g, c)).getDisplayLabel());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void listShowsTheFleetInGroupsAndSearchNarrowsIt() throws Exception {
        standIns.signIn();
        MainActivity activity = startWithList();
        String other = activity.getString(R.string.other_locators);
        // The third group's title is the other_locators string, so the expected row is built from
        // it rather than written out.
        assertEquals(List.of("Sales: Octavia WX 12345", "Service vans: Transit WE 4821K Trailer WE 100PP",
                other + ": Anna's phone Demo car"), shown(activity));
        // The list load must ask for locators of every platform, sent as platform_type "any".
        assertEquals("any", standIns.server.lastParams("iaGetUserLocators").get("platform_type"));

        Toolbar toolbar = activity.findViewById(R.id.toolbarLocList);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.loc_list_search).getActionView();
        search.setQuery("transit", false);
        assertEquals(List.of("Service vans: Transit WE 4821K"), shown(activity));
        search.setQuery("no such car", false);
        // With nothing matching, the adapter holds a single group titled no_locators2 with no
        // children, so shown yields only that title and a colon.
        assertEquals(List.of(activity.getString(R.string.no_locators2) + ":"), shown(activity));
    }

    @Test
    public void demoBannerDeletesTheDemoLocators() throws Exception {
        standIns.signIn();
        MainActivity activity = startWithList();
        StandIns.waitFor(() -> activity.findViewById(R.id.cl_banner_demo).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_banner_demo_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the delete request and the redrawn list are awaited, since neither is done when the
        // click returns.
        StandIns.waitFor(() -> standIns.server.lastParams("iiaDeleteDemoLocators") != null && !shown(activity).toString().contains("Demo car"));

        // The server state is checked as well as the screen, proving no locator with demo set to 1
        // is left there.
        assertFalse(standIns.server.state().getJSONArray("locators").toString().contains("\"demo\":1"));
        assertTrue(shown(activity).toString().contains("Anna's phone"));
        assertEquals(View.GONE, activity.findViewById(R.id.cl_banner_demo).getVisibility());
    }

    @Test
    public void tappingALocatorOpensItsScreen() throws Exception {
        standIns.signIn();
        MainActivity activity = startWithList();
        // A list load still running would set the locator fields of its own rows after the tap.
        StandIns.finishQueuedTasks();
        ExpandableListView list = list(activity);
        list.expandGroup(1);
        // Group 1 is expanded first because a collapsed group's children have no flat position;
        // the packed child position (1, 0) is turned into the flat index performItemClick needs.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(null, flat, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), opened.getComponent().getClassName());
        ArrayList<SynapseItem> synapses = opened.getParcelableArrayListExtra("synapses");
        assertEquals(4, synapses.size());
        Config config = new Config(activity);
        // These values are read back from Config, where the tap saves the chosen locator's fields,
        // which is why queued tasks are finished before the tap.
        assertEquals("358000000000029", config.getLocatorApiKey());
        assertEquals("K1002", config.getLocatorContractCode());
        assertEquals("WE 4821K", config.getLocatorPlateId());
        assertEquals("Marta Wójcik", config.getLocatorUser());
    }

    @Test
    public void aLostSessionSignsOut() throws Exception {
        Config config = standIns.signIn();
        config.setSID("expired");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.waitFor(() -> {
            // peekNextStartedActivity leaves the intent in place, so the loop can look again on
            // each pass until the login screen appears.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Signing out clears the expired SID, and MainActivity finishes once it has started the
        // login screen.
        assertNull(config.getSID());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locatorTableKeepsOneRowPerLocatorAcrossReloads() throws Exception {
        standIns.signIn();
        Data.getUserLocatorsApiRequest(standIns.context, true);
        assertEquals(5, count(Data.getUserLocators(standIns.context, false)));

        // Index 1 of the server's locators array is renamed between two loads; five rows and the
        // new label afterwards show the reload rewrote the stored row instead of adding a second
        // one.
        JSONObject transit = standIns.server.state().getJSONArray("locators").getJSONObject(1);
        transit.put("label", "Transit renamed");
        Data.getUserLocatorsApiRequest(standIns.context, true);
        Map<LocatorGroupItem, List<LocatorItem>> stored = Data.getUserLocators(standIns.context, false);
        assertEquals(5, count(stored));
        assertTrue(stored.values().stream().anyMatch(l -> l.stream().anyMatch(i -> i.getDisplayLabel().equals("Transit renamed"))));
    }

    @Test
    public void listIsFetchedAgainOnlyWhenTheServerStampMoves() throws Exception {
        standIns.signIn();
        assertEquals(5, count(Data.getUserLocators(standIns.context, true)));
        // A second stamp-checked read with the server stamp unchanged gives null instead of a map;
        // deleting the demo locators moves the stamp, so the next such read returns the four left.
        assertNull(Data.getUserLocators(standIns.context, true));

        Data.deleteDemoLocators(standIns.context);
        assertEquals(4, count(Data.getUserLocators(standIns.context, true)));
        assertEquals(4, count(Data.getUserLocators(standIns.context, false)));
    }

    private static int count(Map<LocatorGroupItem, List<LocatorItem>> groups) {
        int count = 0;
        // Sums the children of all groups, so the grouped list shown first counts 1 + 2 + 2 = 5.
        for (List<LocatorItem> items : groups.values()) count += items.size();
        return count;
    }
}
