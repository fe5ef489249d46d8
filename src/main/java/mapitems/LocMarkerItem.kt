package mapitems

import android.graphics.Bitmap
import com.galderia.tracker.viewable.IkLocatorMarker
import com.google.android.gms.maps.model.LatLng
import models.LocInfo

/**
 * A location's marker, drawn by the map's IkLocatorClusterRenderer with the bitmap made for it;
 * [city] and [state] are its icon base and colour.
 */
class LocMarkerItem(
    position: LatLng, title: String, icon: Bitmap?, id: String,
    @JvmField val city: String?, @JvmField val state: String?,
    @JvmField val highlighted: Boolean, @JvmField val name: String?
) : IkLocatorMarker(position, title, -1, icon, id, city, state) {
    /** The location the marker stands for. */
    var loc: LocInfo
        get() = tag as LocInfo
        set(value) {
            tag = value
        }

    /** Selected markers are drawn above the others. */
    var selected: Boolean
        get() = isChecked
        set(value) = setChecked(value)
}
