/*
 * Adds LocListMapFragment to a bare AppCompatActivity after sign-in. It waits until the expandable
 * list holds five locations, the last-position request has reached the server and the chips are
 * clickable. locations counts rows across all groups. One test then walks through search, the
 * maintenance chip, the list/map toggle, the add-locator banner and opening a location row. Each
 * step relies on the state the previous one left, so reordering them changes what the counts mean.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.activities.AddLocatorActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.fragments.LocListMapFragment;
import com.google.android.material.chip.Chip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The combined list and map of the locations. The app shows its list and map screens
 * instead, so this one is started in a bare activity: it lists the locators by group with their
 * filter chips, searches and filters them, switches to the map, offers adding a locator and
 * opens a location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class LocListMapTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Counts children through the adapter, not the shown views, so collapsed groups count too.
     */
    private static int locations(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int count = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) count += adapter.getChildrenCount(g);
        return count;
    }

    @Test
    public void listsFiltersAndOpensLocations() throws Exception {
        standIns.signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocListMapFragment fragment = new LocListMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ExpandableListView list = activity.findViewById(R.id.lvLocatorsList);
        Chip all = activity.findViewById(R.id.chip_all);
        StandIns.waitFor(() -> list.getExpandableListAdapter() != null && locations(list) == 5
                && standIns.server.lastParams("iaGetLocatorLastPosition") != null && all.isClickable());
        assertEquals(activity.getString(R.string.locations_filters_all_message, 5), all.getText().toString());
        // The variable named mobile holds the maintenance chip. Its label must carry a count of 1.
        Chip mobile = activity.findViewById(R.id.chip_maintenance);
        assertEquals(activity.getString(R.string.locations_filters_maintenance_message, 1), mobile.getText().toString());

        fragment.applySearch("Transit");
        assertEquals(1, locations(list));
        // An empty search must bring back all five locations.
        fragment.applySearch("");
        assertEquals(5, locations(list));

        mobile.performClick();
        assertEquals(1, locations(list));
        // With only the maintenance filter on, the single remaining location is child 0 of group
        // 0, with this id.
        assertEquals("358000000000037", ((models.LocInfo) list.getExpandableListAdapter().getChild(0, 0)).getId());
        all.performClick();
        assertEquals(5, locations(list));

        activity.findViewById(R.id.fab_map).performClick();
        // The map button toggles: the first press hides the list layout, the second shows it
        // again.
        assertEquals(View.GONE, activity.findViewById(R.id.cl_list_mode).getVisibility());
        activity.findViewById(R.id.fab_map).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_list_mode).getVisibility());

        // Once the demo banner is closed, the banner that adds a locator opens the wizard.
        activity.findViewById(R.id.btn_banner_demo_close).performClick();
        // The add-locator banner must be visible after the demo banner is closed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_banner_add_locator).getVisibility());
        activity.findViewById(R.id.btn_banner_add_locator).performClick();
        assertEquals(AddLocatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        list.expandGroup(0);
        // Position 0 is group 0's header, so after expanding, the test waits for a second child
        // view, which is the first location row.
        StandIns.waitFor(() -> list.getChildCount() > 1);
        View row = list.getChildAt(1);
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        assertEquals(ViewPagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
