/*
 * Checks Utils.applyStyleToMap for two settings: with the default setting the map gets a style,
 * and once Config holds MAP_STYLE_COLORED it gets none. Each check reads the style back from the
 * GoogleMap of a freshly created MapView.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MapStyleOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map style setting: the default style greys the app's maps, the coloured one leaves them as drawn. */
@RunWith(RobolectricTestRunner.class)
public class MapStyleTest {
    /**
     * Idling the main looper delivers the getMapAsync callback, so map[0] is set before the style
     * is applied. Using a new MapView on each call keeps the two checks from sharing one map.
     */
    private static MapStyleOptions styleApplied(Context context) {
        GoogleMap[] map = new GoogleMap[1];
        new MapView(context).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        Utils.applyStyleToMap(context, map[0]);
        return map[0].getMapStyle();
    }

    @Test
    public void defaultStyleIsGreyColouredIsPlain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No map style has been stored yet, so this call uses the default setting.
        assertNotNull(styleApplied(context));

        new Config(context).setSelectedMapStyle(Config.MAP_STYLE_COLORED);
        // The coloured setting must leave the map with no style.
        assertNull(styleApplied(context));
    }
}
