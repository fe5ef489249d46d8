/*
 * Starts the locators fragment inside a plain AppCompatActivity, waits until its list shows five
 * locators, and then drives the search view and row clicks as a user would. It checks that a query
 * narrows the adapter and that a query with no match shows the empty message. The button brings
 * the full list back, and toggling rows then pressing the fab stores the chosen locators in the
 * activity's SharedViewModel and finishes the activity.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.fragments.LocatorsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import n7.LocatorsSelected;
import viewmodels.SharedViewModel;

/**
 * Choosing locators for users' rights. No screen of the app opens the rights screens, so
 * the locators screen is started in a bare activity: it lists the user's locators, searches them,
 * and hands the chosen ones to the activity's shared choices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class LocatorsFragmentTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void searchesAndChoosesLocators() throws Exception {
        standIns.signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocatorsFragment fragment = new LocatorsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.locator_list);
        // Both counts are awaited because rows must be laid out, not only present in the adapter,
        // before getChildAt can click them; the tall screen qualifier leaves room for all five.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() == 5);

        fragment.getSearchView().setQuery("transit", false);
        assertEquals(1, list.getAdapter().getItemCount());
        fragment.getSearchView().setQuery("no such locator", false);
        TextView result = activity.findViewById(R.id.text_view);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(activity.getString(R.string.no_matching_locators_available), result.getText().toString());
        activity.findViewById(R.id.button).performClick();
        // After the button the list must again lay out all five rows, or the clicks below would
        // hit missing children.
        StandIns.waitFor(() -> list.getChildCount() == 5);

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Row 1 is clicked twice, so it is chosen and then unchosen; with rows 0 and 2 that leaves
        // two, which the size check below expects.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        activity.findViewById(R.id.fab).performClick();

        // The provider is keyed to the activity, so it returns the SharedViewModel the fragment
        // wrote into; the field is cast to LocatorsSelected to reach its locators list.
        LocatorsSelected chosen = (LocatorsSelected) new ViewModelProvider(activity).get(SharedViewModel.class).locatorsSelected;
        assertEquals(2, chosen.locators.size());
        assertTrue(activity.isFinishing());
    }
}
