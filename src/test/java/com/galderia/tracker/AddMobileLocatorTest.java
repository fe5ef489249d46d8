package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.galderia.tracker.activities.AddMobileLocatorActivity;
import com.galderia.tracker.fragments.AddLocatorStep1Fragment;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viewmodels.LocatorViewModel;

/**
 * Job 71: the add-a-mobile-locator wizard. No screen of the app opens it (its banner is on the
 * locations screen, which the app does not show), so it is started directly: it shows the
 * add-locator steps, follows the wizard's page, ends on the confirmation, and its toolbar goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMobileLocatorTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void wizardFollowsItsPageToTheConfirmation() throws Exception {
        standIns.signIn();
        AddMobileLocatorActivity activity = Robolectric.buildActivity(AddMobileLocatorActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_add_locator);
        TextView step = activity.findViewById(R.id.tv_toolbar_step);
        StandIns.waitFor(() -> activity.getString(R.string.step_label, 1).equals(step.getText().toString()));
        assertEquals(5, pager.getAdapter().getItemCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof AddLocatorStep1Fragment);

        LocatorViewModel model = new ViewModelProvider(activity).get(LocatorViewModel.class);
        model.state.setValue(2);
        StandIns.waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(activity.getString(R.string.step_label, 3), step.getText().toString());

        model.state.setValue(4);
        StandIns.waitFor(() -> pager.getCurrentItem() == 4);
        assertEquals(View.GONE, step.getVisibility());
        assertEquals(activity.getString(R.string.locator_added), ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());

        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar_add_locator);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
    }
}
