package clustering

import com.google.maps.android.clustering.ClusterManager
import mapitems.LocMarkerItem

/** The cluster manager of the locations map's markers. */
typealias MarkerClusterManager = ClusterManager<LocMarkerItem>
