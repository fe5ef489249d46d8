package locmap

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.AsyncTask
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.galderia.tracker.R
import com.galderia.tracker.adapters.HorizontalLocInfoAdapter
import com.galderia.tracker.connections.Data
import com.galderia.tracker.connections.SignOutAsyncTask
import com.galderia.tracker.exceptions.NoAuthorizationException
import com.galderia.tracker.fragments.LocListMapFragment
import com.galderia.tracker.utils.Config
import com.galderia.tracker.utils.IkolAlerter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import database.LocationsDb
import models.LocInfo
import models.SearchHistoryItem

/** A filter chip was checked or unchecked ([which]: 0 all, 1 active, 2 vacant, 3 maintenance, 4-8 the lease, type and view chips). */
class ChipCheckedListener(private val fragment: LocListMapFragment, private val which: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val state = fragment.viewModel!!.filterState
        when (which) {
            0 -> state.all = isChecked
            1 -> state.active = isChecked
            2 -> state.vacant = isChecked
            3 -> state.maintenance = isChecked
            4 -> state.leaseExpired = isChecked
            5 -> state.leaseTypeE = isChecked
            6 -> state.typeL = isChecked
            7 -> state.clickToView = isChecked
            8 -> state.staging = isChecked
        }
        if (which != 0) fragment.onFilterChanged()
    }
}

/**
 * Clicks of the locations screen; [which]: 0 the All chip unchecks the others, 1-8 a filter chip
 * scrolls into view, 9 switches between list and map, 10 loads again from the empty state, 12 the
 * search opens, 13 asks to delete the demo locators, 14 leaves the search, 15 opens the sheet.
 */
class FragmentClickListener(private val fragment: LocListMapFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val binding = fragment.binding ?: return
        when (which) {
            0 -> {
                for (chip in arrayOf(binding.chipActive, binding.chipVacant, binding.chipMaintenance, binding.chipLeaseExpired,
                    binding.chipLeaseTypeE, binding.chipTypeL, binding.chipClickToView, binding.chipStaging)) chip.isChecked = false
                fragment.onFilterChanged()
            }
            in 1..8 -> binding.chipScrollView.smoothScrollTo(v!!.left, 0)
            9 -> if (fragment.isMapMode) fragment.showListMode() else {
                fragment.showMapMode()
                fragment.fitMapToMarkers()
            }
            10 -> {
                binding.emptyStateLayout.visibility = View.GONE
                binding.searchCard.visibility = View.VISIBLE
                binding.progressBar.visibility = View.VISIBLE
                fragment.loadLocations(true)
            }
            12 -> {
                binding.backButton.visibility = View.VISIBLE
                fragment.setBackEnabled(true)
            }
            13 -> IkolAlerter.showDialog(fragment.requireContext(), fragment.getString(R.string.confirm_delete_demo_locators),
                { _, _ -> DeleteDemoLocatorsTask(fragment).execute() }, { dialog, _ -> dialog.dismiss() })
            14 -> {
                binding.searchView.setQuery("", false)
                binding.searchView.clearFocus()
                binding.backButton.visibility = View.GONE
                fragment.setBackEnabled(false)
                fragment.applySearch("")
            }
            15 -> fragment.bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}

/** Deletes the demo locators, then loads the locations again. */
private class DeleteDemoLocatorsTask(private val fragment: LocListMapFragment) : AsyncTask<Void, Void, Any?>() {
    private val context = fragment.requireContext()

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): Any? = try {
        Data.deleteDemoLocators(context)
    } catch (e: Exception) {
        e
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: Any?) {
        when (result) {
            0 -> if (fragment.binding != null) fragment.loadLocations(true)
            is NoAuthorizationException -> SignOutAsyncTask(context).execute()
            else -> IkolAlerter.showToast(context, context.getString(R.string.could_not_delete_at_least_one_demo_locator), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER)
        }
    }
}

/**
 * Follow-ups the locations screen posts; [which]: 0, 2 and 8 let the camera animate from now on (0
 * also lifts zoom limits), 1 shows the map, 3 closes the search suggestions, 6 fits the map to the
 * locations in map mode, 7 loads the locations again, 10 puts the list's group arrows at its right
 * edge, 11 takes the focus off the search field.
 */
class FragmentRunnable(private val fragment: LocListMapFragment, private val which: Int) : Runnable {
    override fun run() {
        val binding = fragment.binding
        when (which) {
            0, 2, 8 -> {
                fragment.animateCamera = true
                if (which == 0) fragment.map?.resetMinMaxZoomPreference()
            }
            1 -> fragment.mapFragment?.view?.visibility = View.VISIBLE
            3 -> binding?.searchResultsList?.visibility = View.GONE
            6 -> if (fragment.isMapMode) fragment.fitMapToMarkers()
            7 -> if (binding != null) fragment.loadLocations(false)
            10 -> binding?.locationsList?.let { it.setIndicatorBounds(it.right - 60, it.width) }
            11 -> binding?.searchView?.clearFocus()
        }
    }
}

/** A tap on the sheet's handle opens the sheet halfway, or closes it when open. */
class HandleTouchListener(private val fragment: LocListMapFragment, handleHeight: Float, buttonSize: Float) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val sheet = fragment.bottomSheet ?: return false
            sheet.state = if (sheet.state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_HALF_EXPANDED
            else BottomSheetBehavior.STATE_COLLAPSED
        }
        return true
    }
}

/**
 * A location picked in the list or the suggestions: on the map it is selected and shown, in the
 * list its screens open; the search that found it is remembered. An earlier search is searched again.
 */
class LocSelectListener(private val fragment: LocListMapFragment) {
    fun onSelect(item: Any) {
        when (item) {
            is LocInfo -> {
                val query = fragment.viewModel!!.filterState.query
                val context = fragment.appContext
                if (query.isNotEmpty() && context != null) LocationsDb.addSearchHistory(context, Config(context).loggedEmail, query)
                if (fragment.isMapMode) {
                    fragment.scrollToLocation(item)
                    fragment.focusLocation(item)
                } else {
                    fragment.openLocation(item.id)
                }
            }
            is SearchHistoryItem -> fragment.binding?.searchView?.setQuery(item.query, true)
            is String -> fragment.binding?.searchView?.setQuery(item, true)
        }
    }
}

/** Posted with the locations shown: [which] 1 places their markers, 0 shows the strip's current location. */
class LocationsRunnable(private val fragment: LocListMapFragment, private val locations: ArrayList<LocInfo>, private val which: Int) : Runnable {
    override fun run() {
        if (which == 1) fragment.updateMarkers(locations) else fragment.focusLocation(fragment.locInfoIterator?.current())
    }
}

/** [which] 0 puts [query] into the search field, 1 searches for it. */
class QueryRunnable(private val fragment: LocListMapFragment, private val query: String, private val which: Int) : Runnable {
    override fun run() {
        if (which == 0) fragment.binding?.searchView?.setQuery(query, false) else fragment.applySearch(query)
    }
}

/**
 * Fills the suggestions under the search field: the typed text ([filters]), earlier searches
 * containing it and the locations found; they show while the field has focus.
 */
class SearchRunnable(
    private val fragment: LocListMapFragment, private val isEmpty: Boolean, isFilter: Boolean,
    private val filters: ArrayList<Any>, private val query: String, private val found: ArrayList<LocInfo>
) : Runnable {
    override fun run() {
        val binding = fragment.binding ?: return
        val rows = ArrayList<Any>(filters.filter { it != "" })
        if (!isEmpty) rows.addAll(fragment.findLocationsMatching(query))
        rows.addAll(found)
        fragment.categoryAdapter?.submitList(rows)
        binding.searchResultsList.visibility = if (binding.searchView.hasFocus()) View.VISIBLE else View.GONE
        binding.noResultsText.visibility = View.GONE
    }
}

/** The sheet moved: the map leaves room for it, and the map type button hides while it is fully open. */
class SheetCallback(private val fragment: LocListMapFragment, resources: Resources) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        fragment.binding?.floatingButton?.visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED) View.GONE else View.VISIBLE
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val parent = bottomSheet.parent as View
        fragment.map?.setPadding(0, 0, 0, parent.height - bottomSheet.top)
    }
}

/**
 * The locations strip: when a swipe settles on another card its location is shown on the map; a
 * tapped card becomes current, is shown and its screens open.
 */
class StripScrollListener(private val fragment: LocListMapFragment, private val locations: ArrayList<LocInfo>) :
    RecyclerView.OnScrollListener(), HorizontalLocInfoAdapter.LocInfoItemClickListener {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val iterator = fragment.locInfoIterator ?: return
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !iterator.stepped) return
        iterator.stepped = false
        fragment.focusLocation(iterator.current())
        fragment.stripAdapter?.notifyItemChanged(iterator.index)
    }

    override fun onItemClick(v: View?, position: Int) {
        val loc = locations.getOrNull(position) ?: return
        fragment.locInfoIterator?.index = position
        fragment.focusLocation(loc)
        fragment.openLocation(loc.id)
    }
}
