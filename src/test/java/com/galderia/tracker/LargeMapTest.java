/*
 * Checks LargeMapActivity under Robolectric with a simulated GPS fix. Before the activity starts,
 * the test signs in, selects a locator key in Config, grants location permissions and feeds a
 * location to the shadow LocationManager. It then waits for the map and for a marker at the
 * locator position that the activity stored in Config, taps the my-location button, and compares
 * the shown distance with Utils' own distance and rounding for the two points. positions gathers
 * marker coordinates into a set, so the checks do not depend on marker order.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.galderia.tracker.activities.LargeMapActivity;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The large map shows the locator where the server has it, and my location with the distance. */
@RunWith(RobolectricTestRunner.class)
public class LargeMapTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void myLocationAndDistanceToTheLocator() throws Exception {
        Config config = standIns.signIn();
        config.setLocatorApiKey("358000000000011");
        Application context = (Application) standIns.context;
        // Permissions are granted on the application's shadow before the activity is built, so the
        // activity's location checks already see them.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.2297);
        here.setLongitude(21.0122);
        here.setAccuracy(10);
        // The shadow LocationManager records this fix as the latest GPS location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        LargeMapActivity activity = Robolectric.buildActivity(LargeMapActivity.class).setup().get();
        // A one-element array lets the getMapAsync callback lambda hand the map out, since a
        // lambda cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.largeMap)).getMapAsync(m -> map[0] = m);
        // The screen asks the server for the locator's position and puts the locator there.
        StandIns.waitFor(() -> map[0] != null && config.getLocatorPositionLat() != 0 && positions(map[0]).contains(locator(config)));
        activity.findViewById(R.id.btLargeMapMyLocation).performClick();
        TextView distance = activity.findViewById(R.id.tvLargeMapMyLocDistanceValue);
        StandIns.waitFor(() -> distance.getText().toString().endsWith(" km"));

        LatLng locator = locator(config);
        assertTrue(positions(map[0]).contains(locator));
        assertTrue(positions(map[0]).contains(new LatLng(here.getLatitude(), here.getLongitude())));
        // Uses the same Utils helpers on the stored locator position and the simulated fix. For
        // example, 3,456 m gives 3.456 before Utils.roundOneDecimal, and the text must end in "
        // km".
        int meters = Utils.distanceInMeters(locator.latitude, locator.longitude, here.getLatitude(), here.getLongitude());
        assertEquals(Utils.roundOneDecimal(meters / 1000.0) + " km", distance.getText().toString());
    }

    private static LatLng locator(Config config) {
        return new LatLng(config.getLocatorPositionLat(), config.getLocatorPositionLng());
    }

    private static Set<LatLng> positions(GoogleMap map) {
        // Set membership relies on LatLng equality, so positions must match exactly, not just
        // nearly.
        Set<LatLng> positions = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }
}
