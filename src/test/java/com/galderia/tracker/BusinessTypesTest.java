/*
 * Robolectric test of the business-type picker. The types of category 2 are fetched first, and the
 * screen is opened with the same category. Typing "LOG" narrows three rows to one. Clicking that
 * row finishes the screen with the type's id and name as its result.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.BusinessTypesActivity;
import com.galderia.tracker.connections.Data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a business account's business type, from the types registration loads. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTypesTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void searchedTypeIsReturned() throws Exception {
        standIns.signIn();
        // Fetched before the screen is built, for the same category 2 passed in the extra.
        Data.getCustomerBusinessTypes(standIns.context, 2);
        Activity activity = Robolectric.buildActivity(BusinessTypesActivity.class,
                new Intent(standIns.context, BusinessTypesActivity.class).putExtra(BusinessTypesActivity.BUSINESS_TYPE, 2)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 3);

        ((EditText) activity.findViewById(R.id.search)).setText("LOG");
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Row 0 through the helper CountriesTest shares.
        View logistics = CountriesTest.row(list, 0);
        assertEquals("Logistics", ((TextView) logistics.findViewById(R.id.tv_name)).getText().toString());
        logistics.performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries id 3 and name "Logistics" for the row clicked.
        assertEquals(3, result.getIntExtra(BusinessTypesActivity.ID, -1));
        assertEquals("Logistics", result.getStringExtra(BusinessTypesActivity.NAME));
    }
}
