/*
 * Checks that the map tab shows one marker for each distinct locator position the fleet server
 * returns. It waits for the app's iaGetLocatorLastPosition call, then repeats that call with the
 * recorded sid and key to learn the positions that were sent. It collects the locators that have a
 * position into a set. It then waits until the markers on the tab's GoogleMap form the same set.
 */
package com.galderia.tracker;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.connections.Data;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The map tab puts a marker at each position the fleet server sends (on a screen wide
 * enough that the seed's locators, parked some hundred metres apart or more, are not clustered).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class MapLocatorsTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void markersStandAtTheSentPositions() throws Exception {
        standIns.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_map);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The app's own request has to be recorded first, because its sid and key are reused
        // below.
        StandIns.waitFor(() -> standIns.server.lastParams("iaGetLocatorLastPosition") != null);

        // What the server sent: the same call again (positions change only as trips end).
        Map<String, String> asked = standIns.server.lastParams("iaGetLocatorLastPosition");
        // The request is rebuilt from the recorded sid and key with output=json, and the whole
        // body is read as UTF-8. Its locator object maps each locator key to that locator's data.
        JSONObject sent = new JSONObject(new String(new URL(Data.url_host + "iaGetLocatorLastPosition?sid=" + asked.get("sid")
                + "&key=" + asked.get("key") + "&output=json").openStream().readAllBytes(), UTF_8)).getJSONObject("locator");
        Set<LatLng> expected = new HashSet<>();
        for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            JSONObject at = sent.getJSONObject(keys.next()).optJSONObject("position");
            // A locator without a position has nothing to place on the map, so it adds nothing to
            // the expected set.
            if (at != null) {
                JSONObject point = at.getJSONObject("gps").getJSONObject("geopoint");
                expected.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
            }
        }
        // An empty expected set would match a map with no markers, so at least one position must
        // have been sent.
        assertFalse(expected.isEmpty());

        // The markers are made by the clustering library on its own threads.
        GoogleMap[] map = new GoogleMap[1];
        Fragment screen = host.getChildFragmentManager().getPrimaryNavigationFragment();
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Both sides are sets, so marker order does not matter, and two markers at the same point
        // count once.
        StandIns.waitFor(() -> map[0] != null && expected.equals(positions(map[0])));
        assertEquals(expected, positions(map[0]));
    }

    /**
     * Collects the position of every marker currently on the map.
     */
    private static Set<LatLng> positions(GoogleMap map) {
        Set<LatLng> positions = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }
}
