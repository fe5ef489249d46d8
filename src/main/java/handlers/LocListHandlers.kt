package handlers

import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.view.View
import android.widget.ExpandableListView
import androidx.activity.OnBackPressedCallback
import clustering.MarkerClusterManager
import com.galderia.tracker.R
import com.galderia.tracker.connections.Data
import com.galderia.tracker.connections.SignOutAsyncTask
import com.galderia.tracker.datatypes.LocatorGroupItem
import com.galderia.tracker.datatypes.LocatorItem
import com.galderia.tracker.datatypes.SynapseItem
import com.galderia.tracker.exceptions.NoAuthorizationException
import com.galderia.tracker.exceptions.NoLocatorException
import com.galderia.tracker.fragments.LocListMapFragment
import com.galderia.tracker.utils.Config
import com.galderia.tracker.utils.IOnInputFocusChangedListener
import com.galderia.tracker.utils.Utils
import com.galderia.tracker.viewable.IkLocatorClusterRenderer
import com.galderia.tracker.viewable.IkLocatorMarker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.ClusterRenderer
import locmap.FragmentClickListener
import mapitems.LocMarkerItem
import models.LocInfo
import preferences.PreferencesHelper

/** Back while searching the locations leaves the search; enabled only then. */
class BackCallback(private val fragment: LocListMapFragment, which: Int) : OnBackPressedCallback(false) {
    override fun handleOnBackPressed() = FragmentClickListener(fragment, 14).onClick(null)
}

/** Closes the demo locators banner for good and offers adding a mobile locator instead. */
class BannerClickListener(private val fragment: LocListMapFragment, private val prefs: PreferencesHelper, private val context: Context?, which: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.binding?.demoBannerLayout?.visibility = View.GONE
        prefs.setDisplayBannerDemo(false)
        fragment.showBannerAd(context)
    }
}

/** A location row of the list opens the location's screens. */
class ChildClickListener(private val fragment: LocListMapFragment, which: Int) : ExpandableListView.OnChildClickListener {
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        fragment.openLocation(fragment.listAdapter!!.getChild(groupPosition, childPosition).id)
        return false
    }
}

class DialogClickListener(private val dialog: DialogInterface, which: Int) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}

/**
 * The search field of the locations gains or loses focus: the host hears of it (MainActivity
 * hides its navigation), the back button shows while searching and the list is shown again, headed
 * by earlier searches while the field has focus.
 */
class FocusChangeListener(private val fragment: LocListMapFragment, which: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        (fragment.activity as? IOnInputFocusChangedListener)?.onInputFocusChanged(hasFocus)
        val binding = fragment.binding ?: return
        val searching = hasFocus || fragment.viewModel!!.filterState.query.isNotEmpty()
        binding.backButton.visibility = if (searching) View.VISIBLE else View.GONE
        fragment.setBackEnabled(searching)
        binding.dragHandle.visibility = if (hasFocus) View.GONE else View.VISIBLE
        if (fragment.searchSource.isNotEmpty()) fragment.showLocations(fragment.filterLocations(fragment.searchSource, true), false)
    }
}

/**
 * Loads the user's locators (checking the server for a newer list when [initial]) and their last
 * positions. Every locator becomes a location, those without a position at 0,0; the locations
 * replace the screen's. Errors show the empty state, or sign out when the session is gone.
 */
class LoadLocationsTask(private val fragment: LocListMapFragment, private val context: Context?, private val expireTime: Int, private val initial: Boolean, which: Int) :
    AsyncTask<Void, Void, Any?>() {

    @Deprecated("AsyncTask")
    override fun onPreExecute() {
        if (initial) fragment.binding?.progressBar?.visibility = View.VISIBLE
    }

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): Any? = try {
        val groups = (if (initial) Data.getUserLocators(context, true) else null) ?: Data.getUserLocators(context, false)
        val groupOf = HashMap<String, LocatorGroupItem>()
        val locators = ArrayList<LocatorItem>()
        for ((group, items) in groups) for (item in items) {
            groupOf[item.apiKey] = group
            locators.add(item)
        }
        val positions = if (locators.isEmpty()) emptyMap() else Data.getLocatorsLastPosition(context, locators).associateBy { it.apiKey }
        locators.mapTo(ArrayList()) { item ->
            positions[item.apiKey]?.let { LocInfo(it, groupOf[item.apiKey]!!) } ?: LocInfo(item, groupOf[item.apiKey]!!)
        }
    } catch (e: Exception) {
        e
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Any?) {
        if (fragment.binding == null) return
        @Suppress("UNCHECKED_CAST")
        when {
            result is NoAuthorizationException -> SignOutAsyncTask(context).execute()
            result is ArrayList<*> && result.isNotEmpty() -> {
                fragment.allLocations.clear()
                fragment.onLocationsLoaded(result as ArrayList<LocInfo>, false, true, expireTime)
            }
            result is ArrayList<*> || result is NoLocatorException -> LocListMapFragment.showEmptyState(fragment, R.string.no_locators_exception, true)
            else -> LocListMapFragment.showEmptyState(fragment, R.string.no_internet_connection, true)
        }
    }
}

/**
 * The locations map is ready: it takes the chosen map type and a cluster manager drawing the
 * locations' markers. A marker tap selects its location, a cluster tap zooms in, or at the
 * closest zoom lists the cluster's locations.
 */
class MapReadyCallback(private val fragment: LocListMapFragment, which: Int) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        val context = fragment.appContext ?: return
        fragment.map = map
        Utils.applyStyleToMap(context, map)
        map.mapType = when (Config(context).selectedLargeMapType) {
            Config.LARGE_MAP_TYPE_SATELLITE -> GoogleMap.MAP_TYPE_HYBRID
            Config.LARGE_MAP_TYPE_TERRAIN -> GoogleMap.MAP_TYPE_TERRAIN
            else -> GoogleMap.MAP_TYPE_NORMAL
        }
        val manager = MarkerClusterManager(context, map)
        fragment.markerManager = manager
        // The map's renderer draws any IkLocatorMarker, which the markers are.
        @Suppress("UNCHECKED_CAST")
        val drawn = fragment.markerManager as ClusterManager<IkLocatorMarker>
        @Suppress("UNCHECKED_CAST")
        manager.renderer = IkLocatorClusterRenderer(context, map, drawn) as ClusterRenderer<LocMarkerItem>
        map.setOnCameraIdleListener(manager)
        map.setOnMarkerClickListener(manager)
        manager.setOnClusterItemClickListener { item ->
            val loc = item.loc
            fragment.scrollToLocation(loc)
            fragment.focusLocation(loc)
            true
        }
        manager.setOnClusterClickListener { cluster ->
            val zoom = map.cameraPosition.zoom
            if (zoom < map.maxZoomLevel) map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, zoom + 2))
            else fragment.showClusterDialog(cluster.items)
            true
        }
        if (fragment.allLocations.isNotEmpty()) fragment.updateMarkers(fragment.filterLocations(fragment.allLocations, true))
    }
}

/** Fetches the customer's synapses once, which the locator screens are then opened with. */
class StartupTask(private val fragment: LocListMapFragment, private val context: Context?, which: Int) :
    AsyncTask<Void, Void, ArrayList<SynapseItem>?>() {

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): ArrayList<SynapseItem>? = try {
        Data.getCustomerSynapses(context)
    } catch (e: Exception) {
        null
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: ArrayList<SynapseItem>?) {
        if (!result.isNullOrEmpty()) fragment.dbLocations = result
    }
}
