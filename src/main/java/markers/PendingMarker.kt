package markers

import com.google.android.gms.maps.model.Circle

/** A location's accuracy circle on the map, tagged with the location's id, until it is taken off. */
class PendingMarker(private val circle: Circle) {
    fun locationId(): String? = circle.tag as String?

    fun remove() = circle.remove()
}
