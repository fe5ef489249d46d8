/*
 * Drives PlacesActivity against the server's autocomplete and details calls. search starts the
 * screen with a query and the address-type flag, then waits for two result rows. From there a test
 * either taps a place and reads the address extras taken from its details, or taps the typed-text
 * row and gets the text back unchanged. Another test points Data.url_host at a closed port to
 * reach the retry dialog. Rows are fetched through CountriesTest.row.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderia.tracker.activities.PlacesActivity;
import com.galderia.tracker.connections.Data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Searching an address and taking the chosen place's details, or the typed text. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Signs in before starting, then waits for two rows: row 0 is a place and row 1 is the typed
     * text, as the tests below use them.
     */
    private Activity search(String query) throws Exception {
        standIns.signIn();
        Activity activity = Robolectric.buildActivity(PlacesActivity.class, new Intent(standIns.context, PlacesActivity.class)
                .putExtra(PlacesActivity.ARG_QUERY, query).putExtra(PlacesActivity.ARG_TYPE_ADDRESS, true)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvPlacesList);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(query, standIns.server.lastParams("iiaGetPlaceAutocomplete").get("search"));
        // ARG_TYPE_ADDRESS set to true is what sends types=address.
        assertEquals("address", standIns.server.lastParams("iiaGetPlaceAutocomplete").get("types"));
        return activity;
    }

    @Test
    public void chosenPlaceReturnsItsAddress() throws Exception {
        Activity activity = search("Prosta");
        RecyclerView list = activity.findViewById(R.id.rvPlacesList);
        assertEquals("Prosta 20", ((TextView) CountriesTest.row(list, 0).findViewById(R.id.tvPlaceMain)).getText().toString());
        CountriesTest.row(list, 0).performClick();
        // Choosing a place fetches its details before the activity finishes, so waiting on
        // isFinishing also waits for that call.
        StandIns.waitFor(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        // Row 0 is the place the server knows as office, and its details fill the extras checked
        // below.
        assertEquals("office", standIns.server.lastParams("iiaGetPlaceDetails").get("place_id"));
        assertEquals("Prosta", result.getStringExtra("street"));
        assertEquals("20", result.getStringExtra("streetNumber"));
        assertEquals("00-850", result.getStringExtra("zipCode"));
        assertEquals("Warszawa", result.getStringExtra("city"));
        assertEquals("PL", result.getStringExtra("countryId"));
        // lat is compared with a tolerance of 1e-9; the 0 is only the default returned if the
        // extra were missing.
        assertEquals(52.2318, result.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void unreachableServerOffersARetry() throws Exception {
        standIns.signIn();
        // url_host is a static used by every request, so the original is saved and put back before
        // the retry; port 1 on loopback refuses the connection.
        String host = Data.url_host;
        Data.url_host = "http://127.0.0.1:1/";
        Activity activity = Robolectric.buildActivity(PlacesActivity.class, new Intent(standIns.context, PlacesActivity.class)
                .putExtra(PlacesActivity.ARG_QUERY, "Prosta")).setup().get();
        // The no-internet dialog shows only after the request fails, so the test waits for it.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog noInternet = ShadowDialog.getLatestDialog();

        // Restoring the host before tapping try again lets the retried search reach the server;
        // the dialog is gone once the two rows arrive.
        Data.url_host = host;
        noInternet.findViewById(R.id.bt_try_again).performClick();
        RecyclerView list = activity.findViewById(R.id.rvPlacesList);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(noInternet.isShowing());
    }

    @Test
    public void typedTextIsReturnedAsIs() throws Exception {
        Activity activity = search("Prosta");
        // Tapping the typed-text row finishes synchronously, which is why isFinishing is asserted
        // without a wait.
        CountriesTest.row(activity.findViewById(R.id.rvPlacesList), 1).performClick();

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Prosta", result.getStringExtra("name"));
        // Only name comes back; address fields such as street are absent.
        assertFalse(result.hasExtra("street"));
    }
}
