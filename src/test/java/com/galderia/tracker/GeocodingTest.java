/*
 * Checks Data.getAddressFromLocation against the rule's server and the addresses cache, with the
 * outside Nominatim host ruled out through a recent failure time in Config. The first test places
 * a known office, then moves the server host away to show that a repeat of the same point comes
 * from the cache. The second checks the two exceptions for points that cannot be placed.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.galderia.tracker.connections.Data;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.utils.Config;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reverse geocoding through the app's server and the addresses cache. The outside
 * Nominatim host is kept out by a recent Nominatim failure, which the app honours for 15 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class GeocodingTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void serverAddressIsCachedForThePoint() throws Exception {
        Config config = standIns.signIn();
        // Setting the last Nominatim failure to now keeps that host out for the whole test, so
        // every answer comes from the app's server or the cache.
        config.setLastTimeFailNominatim(System.currentTimeMillis());
        JSONObject office = standIns.server.state().getJSONArray("places").getJSONObject(0);
        double lat = office.getDouble("lat"), lng = office.getDouble("lng");

        String address = Data.getAddressFromLocation(lat, lng, standIns.context, true);
        // The address is built as street and number, a comma and a line break, then the city.
        assertEquals(office.getString("street") + " " + office.getString("number") + ",\n" + office.getString("city"), address);
        assertEquals(String.valueOf(lat), standIns.server.lastParams("iiaGetGeoAddress").get("latitude"));

        // With the host moved to a port where no server is expected, the call that follows can
        // only succeed from the cache.
        Data.url_host = "http://127.0.0.1:1/";
        assertEquals(address, Data.getAddressFromLocation(lat, lng, standIns.context, true));
        // A point 0.001 degrees away is not matched to the office's cached entry, and with no
        // server reachable this call yields null.
        assertNull(Data.getAddressFromLocation(lat + 0.001, lng, standIns.context, false));
    }

    @Test
    public void pointsTheServerCannotPlaceAreReported() throws Exception {
        standIns.signIn();
        // Latitude 95 lies outside -90 to 90 and is reported as wrong coordinates; 10,10 is a
        // valid point the server cannot decode into an address.
        assertThrows(WrongCoordinatesException.class, () -> Data.getAddressFromLocation(95, 20, standIns.context, false));
        assertThrows(CouldNotDecodeCoordinatesException.class, () -> Data.getAddressFromLocation(10, 10, standIns.context, false));
    }
}
