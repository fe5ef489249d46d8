/*
 * Hosts UserListFragment in a bare AppCompatActivity and waits for three user rows. It checks that
 * the first page was asked for at offset 0. It then searches "wójcik" down to one row and taps the
 * button that brings back the full list. Next it checks the second row and presses the fab. The
 * activity's shared view model must then hold exactly that user, and the activity must be
 * finishing.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.fragments.UserListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import n7.DevicesSelected;
import viewmodels.SharedViewModel;

/**
 * Choosing users for rights on locators. No screen of the app opens the rights screens,
 * so the users screen is started in a bare activity: it pages in the customer's users, searches
 * them, and hands the chosen ones to the activity's shared choices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class UserListFragmentTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * The index counts attached child views, not adapter positions, so it only matches while all
     * rows fit on screen, which the 900dp-tall qualifier allows for three.
     */
    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.rb_user_name)).getText().toString();
    }

    @Test
    public void searchesAndChoosesUsers() throws Exception {
        standIns.signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserListFragment fragment = new UserListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both counts are awaited: the adapter may know three items before the list has laid out
        // three rows.
        StandIns.waitFor(() -> list.getChildCount() == 3 && list.getAdapter().getItemCount() == 3);
        assertEquals("0", standIns.server.lastParams("iiaGetUsers").get("offset"));

        // Passing false sets the query without submitting it.
        fragment.searchView.setQuery("wójcik", false);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Marta Wójcik", row(list, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        activity.findViewById(R.id.button).performClick();
        StandIns.waitFor(() -> list.getChildCount() == 3);

        list.getChildAt(1).performClick();
        // The same id is read as TextView in row and as CompoundButton here, which works because
        // CompoundButton extends TextView.
        StandIns.waitFor(() -> ((CompoundButton) list.getChildAt(1).findViewById(R.id.rb_user_name)).isChecked());
        activity.findViewById(R.id.fab).performClick();

        // The ViewModelProvider is built on the activity, so it returns the same SharedViewModel
        // the fragment shares with its host.
        DevicesSelected chosen = (DevicesSelected) new ViewModelProvider(activity).get(SharedViewModel.class).devicesSelected;
        assertEquals(1, chosen.devices.size());
        assertEquals(row(list, 1), chosen.devices.get(0).getDescription());
        assertTrue(activity.isFinishing());
    }
}
