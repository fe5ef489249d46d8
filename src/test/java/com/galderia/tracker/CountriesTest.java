/*
 * Opens CountriesActivity with onlyNames false, waits until its list holds as many rows as the
 * server state has countries, then types an area code into the search field and taps the single
 * match. The result must be RESULT_OK with the area code, name and country id as extras, and the
 * activity must be finishing.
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

import com.galderia.tracker.activities.CountriesActivity;
import com.galderia.tracker.connections.Data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone number field's country picker, on the countries the app keeps from the server. */
@RunWith(RobolectricTestRunner.class)
public class CountriesTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /** Lays the list out as on screen and gives the row at the position. */
    static View row(RecyclerView list, int position) {
        // A manual measure and layout binds view holders for the items that fit in a 1080 by 4000
        // box, so findViewHolderForAdapterPosition can return one; a position outside that box
        // gives null and the itemView access then throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void areaCodeSearchReturnsTheCountry() throws Exception {
        standIns.signIn();
        Data.getCountriesApiRequest(standIns.context);
        Activity activity = Robolectric.buildActivity(CountriesActivity.class,
                new Intent(standIns.context, CountriesActivity.class).putExtra("onlyNames", false)).setup().get();
        RecyclerView list = activity.findViewById(R.id.lvCountriesList);
        int countries = standIns.server.state().getJSONArray("countries").length();
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == countries);

        ((EditText) activity.findViewById(R.id.search_countries)).setText("+49");
        // The +49 search must narrow the list to exactly one row before that row is read and
        // tapped.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View germany = row(list, 0);
        assertEquals("Niemcy (+49)", ((TextView) germany.findViewById(R.id.tv_country_name)).getText().toString());
        germany.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("+49", result.getStringExtra(CountriesActivity.AREA_CODE));
        assertEquals("Niemcy", result.getStringExtra(CountriesActivity.NAME));
        assertEquals("DE", result.getStringExtra(CountriesActivity.COUNTRY_ID));
    }
}
