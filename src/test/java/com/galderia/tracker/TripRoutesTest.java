/*
 * Checks that the routes drawn for a day match the trips the server returns for that day. The test
 * signs in, opens DashcamCreateMediaActivity for yesterday and waits until the large map holds
 * polylines. It then repeats the trips request with the parameters the screen last sent. Each trip
 * becomes a pair of its journey point and its stop point, and each polyline a pair of its first
 * and last points. The two sets must be equal, so the order of trips and routes plays no part.
 */
package com.galderia.tracker;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.galderia.tracker.activities.DashcamCreateMediaActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A day's trips, as the fleet server sends them, are drawn as routes on the dashcam screen's map. */
@RunWith(RobolectricTestRunner.class)
public class TripRoutesTest {
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void daysTripsAreDrawnAsRoutes() throws Exception {
        // The locator key set here is the same key used further down to pick this locator's trips
        // out of the reply's "locator" object, so the two must match.
        standIns.signIn().setLocatorApiKey("358000000000011");
        // 86400000 ms is 24 × 60 × 60 × 1000, one day, so taking it from the start of today gives
        // the start of yesterday.
        long yesterday = Utils.getBeginningOfDayTimestamp(System.currentTimeMillis()) - 86400000;
        Intent intent = new Intent(standIns.context, DashcamCreateMediaActivity.class)
                .putExtra(DashcamCreateMediaActivity.ARG_DAY_OF_JOURNEY, Utils.formatDateUTC(yesterday));

        // setup() runs the activity through create, start and resume, so its map fragment exists
        // before it is looked up.
        DashcamCreateMediaActivity activity = Robolectric.buildActivity(DashcamCreateMediaActivity.class, intent).setup().get();
        // A one-slot array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.large_map)).getMapAsync(m -> map[0] = m);
        StandIns.waitFor(() -> map[0] != null && !map[0].getPolylines().isEmpty());

        // What the server sent: the same call again; each trip runs from its journey's to its stop's point.
        Map<String, String> asked = standIns.server.lastParams("iaGetLocatorTrips");
        // The reply's trips sit under locator, then the key set above, then trips.
        JSONArray trips = new JSONObject(new String(new URL(Data.url_host + "iaGetLocatorTrips?sid=" + asked.get("sid") + "&key="
                + asked.get("key") + "&starttime=" + asked.get("starttime") + "&stoptime=" + asked.get("stoptime")
                + "&route=true&output=json").openStream().readAllBytes(), UTF_8))
                .getJSONObject("locator").getJSONObject("358000000000011").getJSONArray("trips");
        // Two trips A→B and C→D give {[A,B],[C,D]} in whatever order the server lists them.
        Set<List<LatLng>> sent = new HashSet<>();
        for (int i = 0; i < trips.length(); i++) {
            sent.add(Arrays.asList(point(trips.getJSONObject(i).getJSONObject("journey")), point(trips.getJSONObject(i).getJSONObject("stop"))));
        }
        Set<List<LatLng>> drawn = new HashSet<>();
        for (Polyline route : map[0].getPolylines()) {
            // Only the end points are compared, so the points between them may differ from the
            // server's.
            drawn.add(Arrays.asList(route.getPoints().get(0), route.getPoints().get(route.getPoints().size() - 1)));
        }
        // Checked first so that a reply with no trips fails here and not as a set mismatch.
        assertFalse(sent.isEmpty());
        assertEquals(sent, drawn);
    }

    private static LatLng point(JSONObject at) throws Exception {
        JSONObject point = at.getJSONObject("geopoint");
        return new LatLng(point.getDouble("lat"), point.getDouble("lng"));
    }
}
