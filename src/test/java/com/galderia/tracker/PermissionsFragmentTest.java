/*
 * Checks PermissionsFragment on its own. A bare AppCompatActivity carries a Locator extra named
 * item, and the fragment is added synchronously. The test walks from the locator header, through
 * the users screen, to the rights list. The select-all box is read after each change, which pins
 * how it mirrors the rights: unchecked with none, indeterminate with some, checked with all four.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.fragments.PermissionsFragment;
import com.google.android.material.checkbox.MaterialCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import n7.Locator;

/**
 * Rights of users on locators. No screen of the app opens it, so it is started in a bare
 * activity with a locator as its "item": the user is chosen in the users screen it opens, and the
 * rights are switched one by one and all at once. The server has no function for rights, so done
 * only closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class PermissionsFragmentTest {
    @Rule
    public final StandIns standIns = new StandIns();

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesAUserAndSwitchesRights() throws Exception {
        standIns.signIn();
        // The second argument becomes the title, and the third and fourth are joined with a space
        // for the details line, as the asserts below show.
        Locator octavia = new Locator("358000000000011", "Octavia WX 12345", "Skoda", "Octavia", "simple", "2196F3", "octavia");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("item", octavia)).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the asserts that
        // follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PermissionsFragment()).commitNow();
        assertEquals("Octavia WX 12345", text(activity, R.id.locator_title));
        assertEquals("Skoda Octavia", text(activity, R.id.locator_details));
        assertEquals(View.GONE, activity.findViewById(R.id.locator_badge).getVisibility());

        activity.findViewById(R.id.user_card).performClick();
        // Waits for the users list to bind all three rows; row 1 is then picked and confirmed with
        // the floating button.
        StandIns.waitFor(() -> activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() == 3);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        activity.findViewById(R.id.fab).performClick();
        StandIns.waitFor(() -> activity.findViewById(R.id.user_title) != null);
        assertEquals("Piotr Zieliński", text(activity, R.id.user_title));
        assertEquals("piotr.zielinski@galderia.example", text(activity, R.id.user_details));

        RecyclerView rights = activity.findViewById(R.id.permission_list);
        // The rights arrive asynchronously; four rows are expected, and select-all starts
        // unchecked with none of them set.
        StandIns.waitFor(() -> rights.getChildCount() == 4);
        MaterialCheckBox all = activity.findViewById(R.id.select_all);
        assertEquals(MaterialCheckBox.STATE_UNCHECKED, all.getCheckedState());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // One checked right makes select-all indeterminate.
        rights.getChildAt(0).performClick();
        StandIns.waitFor(() -> ((CheckedTextView) rights.getChildAt(0)).isChecked());
        assertEquals(MaterialCheckBox.STATE_INDETERMINATE, all.getCheckedState());

        // Select-all then checks every row; waiting on the last row, index 3, covers the whole
        // list.
        all.performClick();
        StandIns.waitFor(() -> ((CheckedTextView) rights.getChildAt(3)).isChecked());
        assertEquals(MaterialCheckBox.STATE_CHECKED, all.getCheckedState());

        // Save sends nothing and only finishes the activity.
        activity.findViewById(R.id.saveButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
