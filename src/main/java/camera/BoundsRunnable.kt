package camera

import com.galderia.tracker.fragments.LocListMapFragment
import com.galderia.tracker.utils.MapUtils
import com.google.android.gms.maps.CameraUpdateFactory

/**
 * Fits the map to the locations' positions with [padding] around them; positions too close together
 * are shown at the default zoom around their centre instead.
 */
class BoundsRunnable(private val fragment: LocListMapFragment, private val padding: Int, which: Int) : Runnable {
    override fun run() {
        val map = fragment.map ?: return
        val view = fragment.mapFragment?.view ?: return
        if (fragment.positions.isEmpty()) return
        val bounds = MapUtils.calculateBbox(ArrayList(fragment.positions.values))
        val update = if (LocListMapFragment.isTinyBounds(bounds)) CameraUpdateFactory.newLatLngZoom(bounds.center, fragment.defaultZoom)
        else CameraUpdateFactory.newLatLngBounds(bounds, view.width, view.height, padding)
        if (fragment.animateCamera) map.animateCamera(update) else map.moveCamera(update)
    }
}
