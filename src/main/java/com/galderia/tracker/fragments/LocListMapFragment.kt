/*
 * Presents loaded locations two ways: as a grouped expandable list, and as clustered Google Map
 * markers with a horizontal card strip inside a bottom sheet, both narrowed by a search query and
 * nine filter chips. Location data arrives in onLocationsLoaded, either from the database cache
 * read in onViewCreated or from LoadLocationsTask, and accumulates in allLocations; searchSource
 * is a snapshot taken once loading reports it is ready. filterLocations applies the query and chip
 * state held in the view model's filterState. showLocations then rebuilds the list groups and
 * hands the same data to updateMarkers, which rebuilds markers and calls showLocationStrip.
 * binding is non-null only between onCreateView and onDestroyView, and most methods dereference it
 * with !!, so they must run inside that window.
 */
package com.galderia.tracker.fragments

import adapters.CategoryAdapter
import adapters.ItemDiffCallback
import adapters.LocGroupAdapter
import adapters.LocStripAdapter

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callbacks.SelectionRunnable

import camera.BoundsRunnable

import clustering.MarkerClusterManager

import com.google.android.gms.maps.GoogleMap as K1_2
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galderia.tracker.App
import com.galderia.tracker.R
import com.galderia.tracker.activities.MainActivity
import com.galderia.tracker.viewable.SwipeRecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter

import database.LocationsDb

import databinding.ContentLocationsListMapBinding

import com.google.android.material.bottomsheet.BottomSheetDialog as SheetDialog

import handlers.BackCallback
import handlers.BannerClickListener
import handlers.ChildClickListener
import handlers.DialogClickListener
import handlers.FocusChangeListener
import handlers.ItemClickListener
import handlers.LoadLocationsTask
import handlers.MapReadyCallback
import handlers.QueryTextListener
import handlers.StartupTask

import locmap.ChipCheckedListener
import locmap.FragmentClickListener
import locmap.FragmentRunnable
import locmap.HandleTouchListener
import locmap.LocSelectListener
import locmap.LocationsRunnable
import locmap.QueryRunnable
import locmap.SearchRunnable
import locmap.SheetCallback
import locmap.StripScrollListener

import mapitems.LocMarkerItem

import com.google.android.gms.maps.CameraUpdateFactory as CameraUpdates

import markers.PendingMarker

import com.galderia.tracker.datatypes.LocatorGroupItem as LocGroup
import models.LocInfo
import com.galderia.tracker.datatypes.SynapseItem as LocationRecord
import models.SearchHistoryItem

import preferences.PreferencesHelper

import runnables.PostRunnable

import snapping.StripSnapHelper

import util.LocInfoIterator

import utils.PrefsUtils

import v4.AppUtils
import androidx.viewbinding.ViewBindings as Views

import viewmodels.LocListViewModel

import java.util.Collections
import java.util.Locale

class LocListMapFragment : Fragment() {

    /**
     * Adapter for the horizontal location strip; showLocationStrip creates it on first use and
     * onDestroyView drops it so the next view gets a fresh one.
     */
    @JvmField
    var stripAdapter: LocStripAdapter? = null
    /**
     * Replaced on every showLocationStrip call; its index and stepped flag are shared with the
     * strip adapter and the SwipeRecyclerView, and scrollToLocation moves it.
     */
    @JvmField
    var locInfoIterator: LocInfoIterator? = null
    /**
     * Created in onViewCreated; findLocationsMatching recreates it if it is still null.
     */
    @JvmField
    var prefs: PreferencesHelper? = null
    /**
     * Registered with the activity's back dispatcher in onCreate; setBackEnabled keeps it and the
     * activity's own callback in opposite states.
     */
    @JvmField
    var backCallback: BackCallback? = null
    /**
     * Built from bottomSheetLayout in onViewCreated, so it is null before the first view exists.
     */
    @JvmField
    var bottomSheet: BottomSheetBehavior<*>? = null
    /**
     * Assigned in onCreateView and cleared in onDestroyView; methods guard against null only in a
     * few places.
     */
    @JvmField
    var binding: ContentLocationsListMapBinding? = null
    /**
     * Camera moves in fitMapToMarkers and focusLocation go through it, and updateMarkers clusters
     * only while it is non-null.
     */
    @JvmField
    var map: K1_2? = null
    /**
     * Obtained in onCreate, so it exists before onCreateView reads filterState; its filterState
     * outlives view recreation.
     */
    @JvmField
    var viewModel: LocListViewModel? = null
    /**
     * The running load; loadLocations and onPause cancel it before anything replaces it, so stale
     * results are not delivered alongside fresh ones.
     */
    @JvmField
    var loadTask: LoadLocationsTask? = null
    /**
     * Created by the first non-empty showLocations call; later calls swap its groups and children
     * and notify it instead of recreating it.
     */
    @JvmField
    var listAdapter: LocGroupAdapter? = null
    @JvmField
    var categoryAdapter: CategoryAdapter? = null
    /**
     * Clustering manager; every add or remove on its algorithm happens between lock and unlock.
     */
    @JvmField
    var markerManager: MarkerClusterManager? = null
    /**
     * Created once per fragment instance in onViewCreated; later view recreations reuse it.
     */
    @JvmField
    var mapFragment: SupportMapFragment? = null
    /**
     * Context and activity captured in onViewCreated and used by adapters, database calls and
     * preference lookups.
     */
    @JvmField
    var appContext: Context? = null
    @JvmField
    var hostActivity: FragmentActivity? = null
    /**
     * Marker items keyed by location id; updateMarkers clears and rebuilds it on every call, and
     * focusLocation walks it to set selection.
     */
    @JvmField
    val markers = HashMap<String, LocMarkerItem>()
    /**
     * Queued markers; updateMarkers removes the first entry whose locationId equals a shown item's
     * id.
     */
    @JvmField
    val pendingMarkers = ArrayList<PendingMarker>()
    /**
     * Location id to coordinates for shown items that have a non-zero position; its size decides
     * which camera branch fitMapToMarkers takes.
     */
    @JvmField
    val positions = HashMap<String, LatLng>()
    /**
     * Marker bitmaps keyed by the item fields that affect drawing; while it is empty,
     * showLocations defers marker creation through a posted LocationsRunnable.
     */
    @JvmField
    val iconCache = HashMap<String, Bitmap>()
    /**
     * Empty until loading reports ready, then a copy of allLocations; several methods fall back to
     * allLocations while it is empty.
     */
    @JvmField
    var searchSource = ArrayList<LocInfo>()
    /**
     * Grows with each onLocationsLoaded call and is cleared only in onViewCreated.
     */
    @JvmField
    val allLocations = ArrayList<LocInfo>()
    /**
     * When set, filterLocations keeps only items whose ownerId matches it; showListMode clears it.
     */
    @JvmField
    var selectedLoc: LocInfo? = null
    /**
     * Chooses animateCamera over moveCamera for the single-marker zoom and for focusLocation.
     */
    @JvmField
    var animateCamera = false
    /**
     * onCreateView sets it, so the first onResume after a view is built skips loadLocations
     * because onViewCreated has already started one; later resumes reload.
     */
    @JvmField
    var reloadPending = true
    /**
     * Delayed camera work for fitMapToMarkers; its queue is cleared before each post so only the
     * newest request stays pending.
     */
    @JvmField
    val mainHandler = Handler()
    @JvmField
    val postHandler = Handler()
    /**
     * Carries the 60-second refresh runnable; loadLocations and onPause clear it so refreshes do
     * not stack.
     */
    @JvmField
    val refreshHandler = Handler()
    /**
     * Guard in onFilterChanged so the fit-and-collapse runs once until scrollToLocation resets it;
     * showLocationStrip flips it when given an empty list.
     */
    @JvmField
    var busy = false
    @JvmField
    var defaultZoom = 15f
    @JvmField
    var iconSize = 22f
    /**
     * Database records handed to AppUtils.openLocation; openLocation reads them from the cursor
     * the first time it finds the list null or empty.
     */
    @JvmField
    var dbLocations: ArrayList<LocationRecord>? = ArrayList()
    /**
     * Restored from the saved state and the arguments under "isMapModeEnabled", then saved again
     * in onSaveInstanceState.
     */
    @JvmField
    var isMapMode = false
    @JvmField
    var needsReload = true
    /**
     * Strip scroll offset in pixels, computed lazily by scrollToLocation; zero means not yet
     * computed.
     */
    @JvmField
    var scrollOffset = 0

    /**
     * Enabling the fragment callback disables the activity's, and the reverse, so the two never
     * handle back together. If the host is not a MainActivity the cast throws; the exception is
     * printed, but the fragment callback has already been set.
     */
    fun setBackEnabled(enabled: Boolean) {
        backCallback!!.isEnabled = enabled
        try {
            val activity = activity as MainActivity
            activity.backPressedCallback?.isEnabled = !enabled
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns without changes when there is no view or the preference is false; the preference
     * defaults to true, so the banner shows unless it was stored as false.
     */
    fun showBannerAd(context: Context?) {
        if (binding == null) return
        val prefs = PreferencesHelper(context, 6, false)
        if (!prefs.getPreferences().getBoolean("display banner add mobile locator", true)) return
        binding!!.bannerAdLayout.visibility = View.VISIBLE

        binding!!.bannerAdButton.setOnClickListener(ItemClickListener(25, this, context))

        // The close listener gets the same preferences helper, so closing can write to the
        // preference read above.
        binding!!.bannerAdCloseButton.setOnClickListener(ItemClickListener(26, this, prefs))
    }

    /**
     * Builds a bottom-sheet dialog with one row per marker in the collection. Each row shows the
     * item title and icon and is wired to an ItemClickListener carrying that item. group!! throws
     * if the inflated layout lacks the radio group; an empty collection shows a dialog with no
     * rows.
     */
    fun showClusterDialog(items: Collection<LocMarkerItem>) {
        val dialog = SheetDialog(appContext!!)
        dialog.setContentView(2131558487)
        (dialog.findViewById<View>(2131362508) as ImageButton).setOnClickListener(DialogClickListener(dialog, 12))
        val group = dialog.findViewById<View>(2131362976) as RadioGroup?
        for (item in items) {
            val view = layoutInflater.inflate(2131558600, group, false)
            view.setOnClickListener(ItemClickListener(24, this, item))
            (view.findViewById<View>(2131363307) as TextView).text = item.title
            AppUtils.loadLocIcon(
                view.findViewById<View>(2131362483) as ImageView,
                item.city,
                item.state,
                item.highlighted,
                item.name
            )
            group!!.addView(view)
        }
        dialog.show()
    }

    /**
     * Registering the callback with the fragment as lifecycle owner removes it automatically when
     * the fragment is destroyed; the view model is scoped to this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backCallback = BackCallback(this, 15)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback!!)
        viewModel = ViewModelProvider(this)[LocListViewModel::class.java]
    }

    /**
     * Re-renders from searchSource with the current query and chips. A non-empty query is then
     * posted again through QueryRunnable so it is applied after the pending layout work.
     */
    fun refresh() {
        needsReload = true
        binding!!.contentLayout.post(FragmentRunnable(this, 3))
        showLocations(filterLocations(searchSource, true), false)

        val query = viewModel!!.filterState.query
        if (!AppUtils.isEmpty(query)) {
            Handler().post(QueryRunnable(this, query, 1))
        }
    }

    /**
     * Listeners are detached here and reattached in onResume, so setChecked calls made while
     * restoring chip state do not fire filter changes. Any failure, such as a missing binding, is
     * ignored so pausing never throws.
     */
    override fun onPause() {
        super.onPause()
        try {
            refreshHandler.removeCallbacksAndMessages(null)
            if (loadTask != null && !loadTask!!.isCancelled) loadTask!!.cancel(true)

            binding!!.chipAll.setOnCheckedChangeListener(null)
            binding!!.chipActive.setOnCheckedChangeListener(null)
            binding!!.chipVacant.setOnCheckedChangeListener(null)
            binding!!.chipMaintenance.setOnCheckedChangeListener(null)
            binding!!.chipLeaseExpired.setOnCheckedChangeListener(null)
            binding!!.chipLeaseTypeE.setOnCheckedChangeListener(null)
            binding!!.chipTypeL.setOnCheckedChangeListener(null)
            binding!!.chipClickToView.setOnCheckedChangeListener(null)
            binding!!.chipStaging.setOnCheckedChangeListener(null)
            binding!!.searchView.setOnQueryTextListener(null)

            setBackEnabled(false)
        } catch (_: Exception) { }
    }

    /**
     * reloadPending is false only on resumes that follow a pause without a new view, so only those
     * reload. Chip states are restored before listeners are attached so restoring does not trigger
     * filtering.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (!reloadPending) {
                loadLocations(false)
            }
            reloadPending = false

            binding!!.chipAll.setChecked(viewModel!!.filterState.all)
            binding!!.chipActive.setChecked(viewModel!!.filterState.active)
            binding!!.chipVacant.setChecked(viewModel!!.filterState.vacant)
            binding!!.chipMaintenance.setChecked(viewModel!!.filterState.maintenance)
            binding!!.chipLeaseExpired.setChecked(viewModel!!.filterState.leaseExpired)
            binding!!.chipLeaseTypeE.setChecked(viewModel!!.filterState.leaseTypeE)
            binding!!.chipTypeL.setChecked(viewModel!!.filterState.typeL)
            binding!!.chipClickToView.setChecked(viewModel!!.filterState.clickToView)
            binding!!.chipStaging.setChecked(viewModel!!.filterState.staging)

            binding!!.chipAll.setOnCheckedChangeListener(ChipCheckedListener(this, 0))
            binding!!.chipActive.setOnCheckedChangeListener(ChipCheckedListener(this, 1))
            binding!!.chipVacant.setOnCheckedChangeListener(ChipCheckedListener(this, 2))
            binding!!.chipMaintenance.setOnCheckedChangeListener(ChipCheckedListener(this, 3))
            binding!!.chipLeaseExpired.setOnCheckedChangeListener(ChipCheckedListener(this, 4))
            binding!!.chipLeaseTypeE.setOnCheckedChangeListener(ChipCheckedListener(this, 5))
            binding!!.chipTypeL.setOnCheckedChangeListener(ChipCheckedListener(this, 6))
            binding!!.chipClickToView.setOnCheckedChangeListener(ChipCheckedListener(this, 7))
            binding!!.chipStaging.setOnCheckedChangeListener(ChipCheckedListener(this, 8))
            binding!!.searchView.setOnQueryTextListener(QueryTextListener(this, 10))
        } catch (_: Exception) { }
    }

    /**
     * Marks the data as needing a reload each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        needsReload = true
    }

    /**
     * Order matters: chips and search are disabled here and re-enabled only when onLocationsLoaded
     * gets markAllInReadyState true, so the user cannot filter before data exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        appContext = context
        hostActivity = activity

        // Search results list uses a vertical layout with a category adapter whose selections go
        // to LocSelectListener.
        categoryAdapter = CategoryAdapter(ItemDiffCallback(13), 7)
        categoryAdapter!!.listener = LocSelectListener(this)

        binding!!.mapFab.shrink()

        val catLayout = LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false)
        binding!!.searchResultsList.layoutManager = catLayout
        binding!!.searchResultsList.adapter = categoryAdapter

        binding!!.chipAll.setOnClickListener(FragmentClickListener(this, 0))
        binding!!.chipActive.setOnClickListener(FragmentClickListener(this, 1))
        binding!!.chipVacant.setOnClickListener(FragmentClickListener(this, 2))
        binding!!.chipMaintenance.setOnClickListener(FragmentClickListener(this, 3))
        binding!!.chipLeaseExpired.setOnClickListener(FragmentClickListener(this, 4))
        binding!!.chipLeaseTypeE.setOnClickListener(FragmentClickListener(this, 5))
        binding!!.chipTypeL.setOnClickListener(FragmentClickListener(this, 6))
        binding!!.chipClickToView.setOnClickListener(FragmentClickListener(this, 7))
        binding!!.chipStaging.setOnClickListener(FragmentClickListener(this, 8))

        prefs = PreferencesHelper(appContext, 6, false)
        PrefsUtils.putInt(prefs, "selected large map type", 200)

        binding!!.mapFab.setOnClickListener(FragmentClickListener(this, 9))
        binding!!.emptyStateButton.setOnClickListener(FragmentClickListener(this, 10))

        // The map fragment is created and committed only once. getMapAsync hands the map to
        // MapReadyCallback when it becomes available.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment()
            val fm = childFragmentManager
            val ft = fm.beginTransaction()
            ft.replace(R.id.listMapMapFragment, mapFragment!!, null)
            ft.commit()
            if (mapFragment != null) mapFragment!!.getMapAsync(MapReadyCallback(this, 1))
        }

        // All starts checked with the search tree disabled; the nine chips stay unclickable until
        // data is ready.
        binding!!.chipAll.setChecked(true)
        setTreeEnabled(binding!!.searchView, false)

        binding!!.chipAll.setClickable(false)
        binding!!.chipActive.setClickable(false)
        binding!!.chipVacant.setClickable(false)
        binding!!.chipMaintenance.setClickable(false)
        binding!!.chipLeaseExpired.setClickable(false)
        binding!!.chipTypeL.setClickable(false)
        binding!!.chipLeaseTypeE.setClickable(false)
        binding!!.chipClickToView.setClickable(false)
        binding!!.chipStaging.setClickable(false)

        StartupTask(this, appContext, 3).execute()

        binding!!.searchView.setOnSearchClickListener(FragmentClickListener(this, 12))

        binding!!.searchView.setOnQueryTextFocusChangeListener(FocusChangeListener(this, 3))

        binding!!.backButton.setOnClickListener(FragmentClickListener(this, 14))

        binding!!.searchView.post(FragmentRunnable(this, 11))

        // Arguments are read after the saved state, so a value in the arguments wins over the
        // restored one.
        if (savedInstanceState != null) {
            isMapMode = savedInstanceState.getBoolean("isMapModeEnabled")
        }
        if (arguments != null) {
            isMapMode = requireArguments().getBoolean("isMapModeEnabled")
        }
        if (isMapMode) showMapMode() else showListMode()

        // bottom sheet setup -------------------------------------------------------------

        bottomSheet = BottomSheetBehavior.from(binding!!.bottomSheetLayout)
        // Turning off fit-to-contents makes the half-expanded state a separate stop between
        // collapsed and expanded.
        bottomSheet!!.isFitToContents = false

        val res = resources
        // Handle height is the pill plus a strip card. Adding one strip item width gives the
        // half-expanded height, stored as a share of screen height: 24 + 100 + 200 = 324 px on an
        // 1800 px screen gives 0.18. A non-positive result falls back to 0.25.
        val bottomSheetHandleHeight = res.getDimension(R.dimen.room_pill_height) +
                res.getDimension(R.dimen.dimen_locator_strip_card_height)
        val expandedPeekHeight = bottomSheetHandleHeight + res.getDimension(R.dimen.dimen_locator_strip_item_width)
        val peekHeightPercent = expandedPeekHeight / AppUtils.getScreenHeight(appContext)
        bottomSheet!!.setHalfExpandedRatio(if (peekHeightPercent > 0) peekHeightPercent.toFloat() else .25f)
        bottomSheet!!.setState(BottomSheetBehavior.STATE_COLLAPSED)

        val mapButtonSize = res.getDimension(R.dimen.bottom_sheet_icon_size)
        bottomSheet!!.addBottomSheetCallback(SheetCallback(this, res))

        val height = res.getDimension(R.dimen.room_pill_height) +
                res.getDimension(R.dimen.dimen_locator_strip_card_height)
        // The drag handle's touch listener receives the handle height and the map button size
        // computed from the same dimensions.
        binding!!.dragHandle.setOnTouchListener(HandleTouchListener(this, height, mapButtonSize))
        binding!!.footerText.setOnClickListener(FragmentClickListener(this, 15))
        //---------------------------------------------------------------------------------

        if (binding != null && appContext != null) {
            // Cached rows are rendered at once, marked ready. The network load that follows is
            // flagged as initial only when the cache was empty.
            allLocations.clear()
            val cached = LocationsDb.getCachedLocations(appContext) // load cached results into memory
            if (cached.isNotEmpty()) onLocationsLoaded(cached, true, true, 0) // render cache to view

            loadLocations(cached.isEmpty())
        }
    }

    /**
     * All is checked exactly when none of the other eight chips is. In list mode the list is
     * simply rebuilt. In map mode the visible search panel reapplies the query, otherwise a full
     * refresh runs, and the map fit plus sheet collapse happen only if busy is still false.
     */
    fun onFilterChanged() {
        binding!!.chipAll.setChecked(
            !binding!!.chipActive.isChecked && !binding!!.chipVacant.isChecked &&
                    !binding!!.chipMaintenance.isChecked && !binding!!.chipLeaseExpired.isChecked &&
                    !binding!!.chipLeaseTypeE.isChecked && !binding!!.chipTypeL.isChecked &&
                    !binding!!.chipClickToView.isChecked && !binding!!.chipStaging.isChecked
        )

        if (binding!!.chipAll.isChecked) {
            try {
                binding!!.chipScrollView.smoothScrollTo(0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!isMapMode) {
            refresh()
        } else {
            if (binding!!.contentLayout.visibility == View.VISIBLE) {
                applySearch(viewModel!!.filterState.query)
            } else {
                refresh()
            }
            if (!busy) {
                busy = true
                fitMapToMarkers()
                bottomSheet!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    /**
     * Half-expands the sheet, clears busy, selects loc in the iterator and scrolls the strip so
     * the selected card sits near the centre; loc == null only changes the sheet and busy.
     */
    fun scrollToLocation(loc: LocInfo?) {
        bottomSheet!!.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        busy = false
        val it = locInfoIterator
        if (it != null && loc != null) {
            it.select(loc)

            try {
                // Offset example: screen width 1080 and zoom size 200 give gap 880; with a 1080 px
                // strip, offset = 540 - 440 = 100. If the gap is not positive, the card top margin
                // is used instead.
                if (scrollOffset == 0) {
                    var gap = (AppUtils.getScreenWidth(appContext) - App.instance.resources.getDimension(R.dimen.map_zoom_size)).toInt()
                    if (gap <= 0) gap = App.instance.resources.getDimension(R.dimen.dimen_locator_strip_card_margin_top).toInt()
                    scrollOffset = binding!!.locationStrip.width / 2 - gap / 2
                }

                val lm = binding!!.locationStrip.layoutManager as LinearLayoutManager
                val target = locInfoIterator!!.index
                locInfoIterator!!.stepped = false
                // Any target past the first is shifted back by one item width, e.g. 100 - 300
                // gives -200 px.
                val off = scrollOffset - (if (target > 0) App.instance.resources.getDimension(R.dimen.dimen_locator_strip_item_width) else 0f)
                lm.scrollToPositionWithOffset(target, off.toInt())
            } catch (e: Exception) {
                // If measuring or the cast fails, the strip falls back to a plain scroll to the
                // index without an offset.
                if (binding != null) {
                    locInfoIterator!!.stepped = false
                    binding!!.locationStrip.scrollToPosition(locInfoIterator!!.index)
                }
            }

            // Redraws the selected card so it shows its selection state.
            if (stripAdapter != null) {
                locInfoIterator!!.stepped = false
                stripAdapter!!.notifyItemChanged(locInfoIterator!!.index)
            }
        }
    }

    /**
     * Finds the first entry in searchSource with the given id; a null id matches nothing, so
     * nothing opens. MainActivity.exit is cleared before opening.
     */
    fun openLocation(id: String?) {
        for (l in searchSource) {
            if (id == null || id != l.id) continue
            MainActivity.exit = false
            if (hostActivity != null) {
                val list = dbLocations
                if (list == null || list.size == 0) {
                    val context = appContext
                    val records = ArrayList<LocationRecord>()
                    val helper = LocationsDb.dbHelper
                    // The helper is opened on demand. Every row from queryAll is wrapped in a
                    // record, and the list is kept so later calls skip the query.
                    if (!helper.isOpen()) {
                        helper.open(context)
                    }
                    val cursor = helper.queryAll()
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        if (!cursor.isBeforeFirst) {
                            records.add(LocationRecord(cursor))
                        }
                        cursor.moveToNext()
                    }
                    cursor.close()
                    dbLocations = records
                }
                AppUtils.openLocation(l, hostActivity, dbLocations)
            }
            break
        }
    }

    /**
     * Persists the mode so onViewCreated can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isMapModeEnabled", isMapMode)
        super.onSaveInstanceState(outState)
    }

    /**
     * Inflates the layout, resolves each required child by id, and builds the binding. A missing
     * child throws with its resource name. Some lookups only verify that a view exists and are not
     * passed on. Argument order must match the binding constructor.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.content_locations_list_map, container, false)

        // Looks up a required child view, failing like a generated view binding when it is missing
        fun requireChild(id: Int): View =
            Views.findChildViewById(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        requireChild(2131361911) as Barrier
        requireChild(2131361912) as Barrier
        val floatingButton = requireChild(2131361952) as FloatingActionButton
        val backButton = requireChild(2131361975) as ImageButton
        val bannerAdButton = requireChild(2131361976) as Button
        val bannerAdCloseButton = requireChild(2131361977) as ImageButton
        val demoBannerCloseButton = requireChild(2131361978) as ImageButton
        val demoBannerButton = requireChild(2131361979) as Button
        val emptyStateButton = requireChild(2131362027) as Button
        val bannerAdLayout = requireChild(2131362081) as ConstraintLayout
        val demoBannerLayout = requireChild(2131362082) as ConstraintLayout
        val contentLayout = requireChild(2131362088) as ConstraintLayout
        val coordinatorLayout = requireChild(2131362092) as CoordinatorLayout
        val listModeLayout = requireChild(2131362093) as ConstraintLayout
        val mapFab = requireChild(2131362368) as ExtendedFloatingActionButton
        val chipAll = requireChild(2131362381) as Chip
        requireChild(2131362382) as Barrier
        val chipLeaseTypeE = requireChild(2131362383) as Chip
        val chipTypeL = requireChild(2131362384) as Chip
        val chipStaging = requireChild(2131362385) as Chip
        val chipClickToView = requireChild(2131362386) as Chip
        val chipLeaseExpired = requireChild(2131362387) as Chip
        val chipMaintenance = requireChild(2131362388) as Chip
        val chipActive = requireChild(2131362389) as Chip
        val chipVacant = requireChild(2131362390) as Chip
        val chipScrollView = requireChild(2131362445) as HorizontalScrollView
        val topLayout = requireChild(2131362655) as LinearLayout
        val bottomSheetLayout = requireChild(2131362674) as LinearLayout
        val emptyStateLayout = requireChild(2131362675) as LinearLayout
        val progressBar = requireChild(2131362689) as ProgressBar
        val stripLayout = requireChild(2131362693) as LinearLayout
        val locationsList = requireChild(2131362715) as ExpandableListView
        requireChild(R.id.listMapMapFragment) as FragmentContainerView
        val mapLayout = requireChild(2131362723) as RelativeLayout
        val searchCard = requireChild(2131362771) as MaterialCardView
        val locationStrip = requireChild(2131363002) as SwipeRecyclerView
        val searchResultsList = requireChild(2131363007) as RecyclerView
        val searchView = requireChild(2131363042) as SearchView
        val divider = requireChild(2131363043)
        val dragHandle = requireChild(2131363085) as ImageView
        requireChild(2131363389) as TextView
        requireChild(2131363390) as TextView
        requireChild(2131363391) as TextView
        val emptyStateText = requireChild(2131363466) as TextView
        val noResultsText = requireChild(2131363505) as TextView
        val footerText = requireChild(2131363565) as TextView

        this.binding = ContentLocationsListMapBinding(
            root as ConstraintLayout, floatingButton,
            backButton, bannerAdButton, bannerAdCloseButton, demoBannerCloseButton,
            demoBannerButton, emptyStateButton, bannerAdLayout, demoBannerLayout,
            contentLayout, coordinatorLayout, listModeLayout, mapFab,
            chipAll, chipLeaseTypeE, chipTypeL, chipStaging, chipClickToView, chipLeaseExpired,
            chipMaintenance, chipActive, chipVacant, chipScrollView, topLayout,
            bottomSheetLayout, emptyStateLayout, progressBar, stripLayout, locationsList,
            mapLayout, searchCard, locationStrip, searchResultsList, searchView,
            divider, dragHandle, emptyStateText, noResultsText, footerText
        )

        // Marks the next onResume as following a fresh view. The stored query is posted back into
        // the search view after layout.
        reloadPending = true
        val query = viewModel!!.filterState.query
        searchView.post(QueryRunnable(this, query, 0))
        return binding!!.root
    }


    /**
     * Clears the query with submit set, and disables the search tree, while views still exist.
     * Then it drops the binding and both adapters so none keep references to the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        iconCache.clear()
        binding!!.searchView.setQuery(null, true)
        setTreeEnabled(binding!!.searchView, false)
        binding = null
        listAdapter = null
        stripAdapter = null
    }

    /**
     * Normalises the key and stores it in filterState before filtering, because filterLocations
     * reads the query from there: "  Main St " becomes "main st". A null or empty key becomes "".
     */
    fun applySearch(key: String?) {
        if (binding == null) return

        val str = if (!AppUtils.isEmpty(key)) key!!.lowercase(Locale.getDefault()).trim { it <= ' ' } else ""
        viewModel!!.filterState.query = str
        val filtered = filterLocations(searchSource, true)
        if (!isMapMode) showLocations(filtered, true)

        val filters = ArrayList<Any>()
        val isEmpty = AppUtils.isEmpty(str)
        val isFilter = binding!!.chipActive.isChecked || binding!!.chipVacant.isChecked ||
                binding!!.chipMaintenance.isChecked || binding!!.chipLeaseExpired.isChecked ||
                binding!!.chipLeaseTypeE.isChecked || binding!!.chipTypeL.isChecked ||
                binding!!.chipClickToView.isChecked || binding!!.chipStaging.isChecked

        // Three outcomes: no query and no chip posts PostRunnable; a query or chip with results
        // posts SearchRunnable; with no results, the results list is hidden and the no-results
        // text shown.
        if (isEmpty && !isFilter) {
            Handler().post(PostRunnable(this, filters, filtered, 12))
        } else {
            if (!isEmpty) filters.add(str) else filters.add("")
            if (filtered.isNotEmpty()) {
                Handler().post(SearchRunnable(this, isEmpty, isFilter, filters, str, filtered))
            } else {
                binding!!.searchResultsList.visibility = View.GONE
                binding!!.chipScrollView.visibility = View.VISIBLE
                binding!!.noResultsText.visibility = View.VISIBLE
            }
        }
        // Chip counts always follow the filtered set here, with checked chips kept visible.
        updateChipCounts(filtered, true)
    }

    /**
     * Keeps history entries whose query contains key, compared case-sensitively, but does not
     * equal it ignoring case. For key "main", "main st" is kept, "Main" is dropped as an exact
     * match, and "MAIN ST" is dropped because contains is case-sensitive. Results come back in
     * reverse history order; a null key throws.
     */
    fun findLocationsMatching(key: String?): ArrayList<SearchHistoryItem> {
        val matches = ArrayList<SearchHistoryItem>()
        if (prefs == null) prefs = PreferencesHelper(appContext, 6, false)
        val history = LocationsDb.getSearchHistory(appContext, prefs!!.getLoggedEmail())

        for (i in history.indices) {
            val item = history[i] as SearchHistoryItem
            if (item.query.contains(key!!) && !item.query.equals(key, ignoreCase = true)) {
                matches.add(item)
            }
        }
        Collections.reverse(matches)
        return matches
    }

    /**
     * Keeps items whose searchText contains the lowercased query, or all items when the query is
     * empty; with no binding the result is always empty. validFilters false applies only the
     * query, which is how the count for All is computed.
     */
    fun filterLocations(matches: ArrayList<LocInfo>, validFilters: Boolean): ArrayList<LocInfo> {
        val filtered = ArrayList<LocInfo>()
        for (i in matches.indices) {
            val item = matches[i]
            val list = item.searchText()

            val str = viewModel!!.filterState.query
            if (binding != null && (AppUtils.isEmpty(str) || list.contains(str.lowercase(Locale.getDefault())))) {
                if (validFilters) {
                    // With a location selected, only items from the same owner pass.
                    if (selectedLoc != null && selectedLoc!!.ownerId != item.ownerId) continue

                    val status = item.status
                    // Checked chips combine with AND: Active plus Lease expired needs status 1 or
                    // 2 and leaseExpired true; Maintenance needs type "M" in any case.
                    if (binding!!.chipActive.isChecked && status != 1 && status != 2 ||
                        binding!!.chipVacant.isChecked && status != 0 ||
                        binding!!.chipMaintenance.isChecked && !"M".equals(item.type, ignoreCase = true) ||
                        binding!!.chipLeaseExpired.isChecked && !item.leaseExpired ||
                        binding!!.chipLeaseTypeE.isChecked && !item.leaseTypeE ||
                        binding!!.chipTypeL.isChecked && !item.typeL
                    ) continue

                    val mapLogoState = item.clickToView
                    // Click-to-view needs clickToView == 1 and Staging needs any other value, so
                    // checking both leaves nothing.
                    if (binding!!.chipClickToView.isChecked && mapLogoState != 1 ||
                        binding!!.chipStaging.isChecked && mapLogoState == 1
                    ) continue
                }
                filtered.add(item)
            }
        }
        return filtered
    }

    /**
     * Appends the result to allLocations. While no snapshot exists, the All chip shows the
     * query-only count. When markAllInReadyState is true, the data becomes the search source and
     * the controls unlock; otherwise another LoadLocationsTask starts with locExpireTime.
     */
    fun onLocationsLoaded(result: ArrayList<LocInfo>, fromCache: Boolean, markAllInReadyState: Boolean, locExpireTime: Int) {
        allLocations.addAll(result)
        if (searchSource.isEmpty()) {
            binding!!.chipAll.text = getString(R.string.locations_filters_all_message, filterLocations(allLocations, false).size)
            binding!!.chipAll.visibility = View.VISIBLE
        }

        if (markAllInReadyState) {
            searchSource = ArrayList(allLocations)
            Handler().post(FragmentRunnable(this, 6))

            if (!binding!!.searchView.hasFocus()) binding!!.dragHandle.visibility = View.VISIBLE

            setTreeEnabled(binding!!.searchView, true)
            binding!!.chipAll.setClickable(true)
            binding!!.chipActive.setClickable(true)
            binding!!.chipVacant.setClickable(true)
            binding!!.chipMaintenance.setClickable(true)
            binding!!.chipLeaseExpired.setClickable(true)
            binding!!.chipTypeL.setClickable(true)
            binding!!.chipLeaseTypeE.setClickable(true)
            binding!!.chipClickToView.setClickable(true)
            binding!!.chipStaging.setClickable(true)

            binding!!.progressBar.visibility = View.GONE
            refreshHandler.removeCallbacksAndMessages(null)
            // A refresh runnable fires 60 000 ms (one minute) later; earlier pending ones are
            // removed first.
            refreshHandler.postDelayed(FragmentRunnable(this, 7), 60000)
        } else {
            loadTask = LoadLocationsTask(this, appContext, locExpireTime, false, 1).also { it.execute() }
        }

        // Renders for cached or ready data. If nothing passes while Lease expired is checked, that
        // chip is dropped in favour of All and the filter reruns, so the user is not left with an
        // empty view caused only by that chip.
        if (fromCache || markAllInReadyState) {
            var locs = filterLocations(allLocations, true)
            if (locs.isEmpty() && binding!!.chipLeaseExpired.isChecked) {
                binding!!.chipLeaseExpired.setChecked(false)
                binding!!.chipAll.setChecked(true)
                locs = filterLocations(allLocations, true)
            }

            showLocations(locs, true)
            binding!!.locationsList.setOnChildClickListener(ChildClickListener(this, 1))
        }
    }

    /**
     * Shows the back button when a query is active and hides the empty state. With data, it groups
     * items by item.group and rebuilds the list adapter. It then updates markers, chip counts and
     * the map button.
     */
    fun showLocations(data: ArrayList<LocInfo>, showChipCounts: Boolean) {
        val query = viewModel!!.filterState.query
        if (!AppUtils.isEmpty(query)) {
            binding!!.backButton.visibility = View.VISIBLE
            setBackEnabled(true)
        }
        binding!!.searchCard.visibility = View.VISIBLE
        binding!!.emptyStateLayout.visibility = View.GONE
        binding!!.chipScrollView.visibility = View.VISIBLE
        val nameByTenant = HashMap<LocGroup, ArrayList<LocInfo>>()

        if (data.isEmpty()) {
            binding!!.locationsList.visibility = View.GONE
            binding!!.noResultsText.visibility = View.VISIBLE
            binding!!.demoBannerLayout.visibility = View.GONE
            binding!!.bannerAdLayout.visibility = View.GONE
        } else {
            binding!!.locationsList.visibility = View.VISIBLE
            binding!!.noResultsText.visibility = View.GONE

            var showDemoBanner = false
            for (item in data) {
                // Groups are keyed in a HashMap and their keys sorted with Collections.sort, which
                // needs LocGroup to be Comparable.
                val tenant = item.group
                if (!nameByTenant.containsKey(tenant)) {
                    nameByTenant[tenant] = ArrayList()
                }
                nameByTenant[tenant]!!.add(item)
                if (item.isDemo) {
                    showDemoBanner = true
                }
            }

            val groups = ArrayList(nameByTenant.keys)
            Collections.sort(groups)

            val groupBreakdown = ArrayList<Any>()

            // Only while the search field has focus and no chip is checked are history rows placed
            // before the groups: all stored history, newest first, for an empty query, or the
            // entries from findLocationsMatching for a non-empty one.
            if (binding!!.searchView.hasFocus()) {
                val noQuery = AppUtils.isEmpty(query)
                val k = binding!!
                val isAll = !k.chipActive.isChecked && !k.chipVacant.isChecked &&
                        !k.chipMaintenance.isChecked && !k.chipLeaseExpired.isChecked && !k.chipLeaseTypeE.isChecked &&
                        !k.chipTypeL.isChecked && !k.chipClickToView.isChecked && !k.chipStaging.isChecked

                if (noQuery && isAll) {
                    val context = appContext
                    groupBreakdown.addAll(
                        LocationsDb.getSearchHistory(
                            context,
                            context!!.getSharedPreferences("ikol MobileManager Prefs", 0).getString("logged email", null)
                        )
                    )
                    Collections.reverse(groupBreakdown)
                } else if (!noQuery && isAll) {
                    groupBreakdown.addAll(findLocationsMatching(query))
                }
            }
            groupBreakdown.addAll(groups)

            if (listAdapter == null) {
                listAdapter = LocGroupAdapter(hostActivity, groupBreakdown, nameByTenant)
                binding!!.locationsList.setAdapter(listAdapter)
                listAdapter!!.listener = LocSelectListener(this)
            } else {
                listAdapter!!.groups = groupBreakdown
                listAdapter!!.children = nameByTenant
                listAdapter!!.notifyDataSetChanged()
            }

            if (groupBreakdown.isNotEmpty()) binding!!.locationsList.scrollTo(0, 0)

            // Any demo item records "has demo locators". If every location is a demo, the banner
            // ad is hidden and the map button extended; otherwise the demo banner shows unless its
            // preference is false, in which case the banner ad path runs.
            if (showDemoBanner) {
                appContext!!.getSharedPreferences("ikol MobileManager Prefs", 0).edit()
                    .putBoolean("has demo locators", true)
                    .commit()
                val demoSource = if (searchSource.isEmpty()) allLocations else searchSource
                var onlyDemo = true
                for (loc in demoSource) {
                    if (!loc.isDemo) {
                        onlyDemo = false
                        break
                    }
                }
                val context = appContext
                if (binding != null) {
                    if (onlyDemo) {
                        binding!!.bannerAdLayout.visibility = View.GONE
                        binding!!.mapFab.extend()
                    } else {
                        val bannerPrefs = PreferencesHelper(context, 6, false)
                        if (bannerPrefs.getPreferences().getBoolean("display banner demo", true)) {
                            binding!!.demoBannerLayout.visibility = View.VISIBLE
                            binding!!.demoBannerButton.setOnClickListener(FragmentClickListener(this, 13))
                            binding!!.demoBannerCloseButton.setOnClickListener(BannerClickListener(this, bannerPrefs, context, 3))
                        } else {
                            showBannerAd(context)
                        }
                    }
                }
            } else {
                binding!!.demoBannerLayout.visibility = View.GONE
                showBannerAd(appContext)
            }
            binding!!.locationsList.post(FragmentRunnable(this, 10))
        }

        // An empty icon cache defers marker building to a posted LocationsRunnable; otherwise
        // markers are rebuilt now. This also runs for an empty list.
        if (iconCache.isEmpty()) {
            Handler().post(LocationsRunnable(this, data, 1))
        } else {
            updateMarkers(data)
        }
        updateChipCounts(data, showChipCounts)
        // The list-to-map button is hidden while the map is showing.
        binding!!.mapFab.visibility = if (isMapMode) View.GONE else View.VISIBLE
    }

    /**
     * Counts each status and flag in result. Every item adds to exactly one of glowing or staging.
     * A chip shows when its count is positive, or when it is checked and markAllInReadyState is
     * true; a checked Vacant chip with zero matches therefore stays visible as 0 only in that
     * case.
     */
    fun updateChipCounts(result: ArrayList<LocInfo>, markAllInReadyState: Boolean) {
        var activeCount = 0
        var vacantCount = 0
        var maintenance = 0
        var expiredLeases = 0
        var typeENotices = 0
        var typeLNotices = 0
        var staging = 0
        var glowing = 0

        for (l in result) {
            val s = l.status
            if (s == 1 || s == 2) activeCount++
            if (s == 0) vacantCount++
            if ("M".equals(l.type, ignoreCase = true)) maintenance++
            if (l.leaseExpired) expiredLeases++
            if (l.leaseTypeE) typeENotices++
            if (l.typeL) typeLNotices++
            if (l.clickToView == 1) glowing++ else staging++
        }

        // Unlike the others, the All count ignores chips and result: it is the query-only match
        // count over searchSource, or allLocations before a snapshot exists.
        val filterCount = filterLocations(if (searchSource.isEmpty()) allLocations else searchSource, false).size
        if (filterCount > 0 || binding!!.chipAll.isChecked && markAllInReadyState) {
            binding!!.chipAll.text = getString(R.string.locations_filters_all_message, filterCount)
            binding!!.chipAll.visibility = View.VISIBLE
        } else {
            binding!!.chipAll.visibility = View.GONE
        }

        if (activeCount > 0 || binding!!.chipActive.isChecked && markAllInReadyState) {
            binding!!.chipActive.text = getString(R.string.locations_filters_active_message, activeCount)
            binding!!.chipActive.visibility = View.VISIBLE
        } else {
            binding!!.chipActive.visibility = View.GONE
        }

        if (vacantCount > 0 || binding!!.chipVacant.isChecked && markAllInReadyState) {
            binding!!.chipVacant.text = getString(R.string.locations_filters_vacant_message, vacantCount)
            binding!!.chipVacant.visibility = View.VISIBLE
        } else {
            binding!!.chipVacant.visibility = View.GONE
        }

        if (maintenance > 0 || binding!!.chipMaintenance.isChecked && markAllInReadyState) {
            binding!!.chipMaintenance.text = getString(R.string.locations_filters_maintenance_message, maintenance)
            binding!!.chipMaintenance.visibility = View.VISIBLE
        } else {
            binding!!.chipMaintenance.visibility = View.GONE
        }

        if (expiredLeases > 0 || binding!!.chipLeaseExpired.isChecked && markAllInReadyState) {
            binding!!.chipLeaseExpired.text = getString(R.string.locations_filters_lease_expired_message, expiredLeases)
            binding!!.chipLeaseExpired.visibility = View.VISIBLE
        } else {
            binding!!.chipLeaseExpired.visibility = View.GONE
        }

        if (typeENotices > 0 || binding!!.chipLeaseTypeE.isChecked && markAllInReadyState) {
            binding!!.chipLeaseTypeE.text = getString(R.string.locations_filters_lease_type_e_message, typeENotices)
            binding!!.chipLeaseTypeE.visibility = View.VISIBLE
        } else {
            binding!!.chipLeaseTypeE.visibility = View.GONE
        }

        if (typeLNotices > 0 || binding!!.chipTypeL.isChecked && markAllInReadyState) {
            binding!!.chipTypeL.text = getString(R.string.locations_filters_type_L_message, typeLNotices)
            binding!!.chipTypeL.visibility = View.VISIBLE
        } else {
            binding!!.chipTypeL.visibility = View.GONE
        }

        if (glowing > 0 || binding!!.chipClickToView.isChecked && markAllInReadyState) {
            binding!!.chipClickToView.text = getString(R.string.locations_filters_click_to_view_message, glowing)
            binding!!.chipClickToView.visibility = View.VISIBLE
        } else {
            binding!!.chipClickToView.visibility = View.GONE
        }

        if (staging > 0 || binding!!.chipStaging.isChecked && markAllInReadyState) {
            binding!!.chipStaging.text = getString(R.string.locations_filters_click_to_view_staging_message, staging)
            binding!!.chipStaging.visibility = View.VISIBLE
        } else {
            binding!!.chipStaging.visibility = View.GONE
        }

        binding!!.chipScrollView.visibility = View.VISIBLE
    }

    /**
     * Cancels the pending refresh and any running load before starting a new one, so at most one
     * load task is tracked.
     */
    fun loadLocations(isInitialLoad: Boolean) {
        refreshHandler.removeCallbacksAndMessages(null)
        if (loadTask != null && !loadTask!!.isCancelled) {
            loadTask!!.cancel(true)
        }
        loadTask = LoadLocationsTask(this, appContext, 0, isInitialLoad, 1).also { it.execute() }
    }

    /**
     * The mode flag is set even without a view, so onSaveInstanceState records it; clearing
     * selectedLoc lifts the owner filter.
     */
    fun showListMode() {
        isMapMode = false
        if (binding == null) return

        binding!!.listModeLayout.visibility = View.VISIBLE
        binding!!.divider.visibility = View.VISIBLE
        binding!!.mapFab.visibility = View.VISIBLE
        selectedLoc = null
    }

    /**
     * In map mode the floating map button stays visible only while the empty state is shown.
     */
    fun showMapMode() {
        isMapMode = true
        if (binding == null) return

        binding!!.listModeLayout.visibility = View.GONE
        binding!!.divider.visibility = View.GONE
        binding!!.mapFab.visibility = if (binding!!.emptyStateLayout.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (bottomSheet != null) bottomSheet!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * More than one position fits bounds through BoundsRunnable after 100 ms. Exactly one zooms to
     * level 15 on it. None shows the strip for the filtered allLocations instead. Any failure,
     * including a null mapFragment or map, is printed and ignored.
     */
    fun fitMapToMarkers() { // zoom the map depending on how many markers there are
        val itemSet = positions
        try {
            val padding = App.instance.resources.getDimension(R.dimen.margin_padding_size_large).toInt()
            when {
                itemSet.size > 1 -> {
                    if (mapFragment!!.view != null) {
                        // Earlier delayed fits are removed, so rapid calls produce a single fit.
                        mainHandler.removeCallbacksAndMessages(null)
                        mainHandler.postDelayed(BoundsRunnable(this, padding, 8), 100L)
                    }
                    Handler().postDelayed(FragmentRunnable(this, 0), 1000L)
                }
                itemSet.size == 1 -> {
                    if (mapFragment!!.view != null) {
                        mainHandler.removeCallbacksAndMessages(null)
                        mainHandler.postDelayed(FragmentRunnable(this, 1), 100L)
                    }
                    Handler().postDelayed(FragmentRunnable(this, 2), 1000L)
                    val latLng = itemSet.entries.iterator().next().value
                    val cu = CameraUpdates.newLatLngZoom(latLng, 15f)
                    if (animateCamera) {
                        map!!.animateCamera(cu, null)
                    } else {
                        map!!.moveCamera(cu)
                    }
                }
                else -> {
                    val fallback = filterLocations(allLocations, true)
                    if (!fallback.isEmpty()) {
                        showLocationStrip(fallback, LocationsRunnable(this, fallback, 0))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Remembers the current selection and builds a new iterator over source. On an empty source it
     * flips busy, refits the map and collapses the sheet. The adapter and snap helper are created
     * once; listener, context, iterator and screen width are refreshed on every call before source
     * and runnable go to submitList.
     */
    fun showLocationStrip(source: ArrayList<LocInfo>, runnable: Runnable) {
        if (binding == null) return

        var selected: LocInfo? = null
        val iterator = locInfoIterator
        if (iterator != null) selected = iterator.current()

        locInfoIterator = LocInfoIterator(source)

        if (source.isEmpty()) {
            busy = !busy
            fitMapToMarkers()
            bottomSheet!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            // When a next item exists, the index advances by one and stepped is set, e.g. index 0
            // with three items moves to 1. A previously selected item then overrides it through
            // select.
            if (locInfoIterator!!.index + 1 < locInfoIterator!!.items.size) {
                val newIndex = locInfoIterator!!.index + 1
                if (newIndex < locInfoIterator!!.items.size) {
                    locInfoIterator!!.index = newIndex
                    locInfoIterator!!.stepped = true
                }
            }
            if (selected != null) locInfoIterator!!.select(selected)

            binding!!.locationStrip.setLocInfoIterator(locInfoIterator)
            binding!!.locationStrip.setScrollListener(StripScrollListener(this, source))
        }
        val listener = StripScrollListener(this, source)

        if (stripAdapter == null) {
            val adapter = LocStripAdapter(ItemDiffCallback(15))
            adapter.handler = Handler()
            adapter.callback = null
            stripAdapter = adapter

            val manager = LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false)
            binding!!.locationStrip.layoutManager = manager
            binding!!.locationStrip.adapter = stripAdapter
            binding!!.locationStrip.setHasFixedSize(true)
            StripSnapHelper(1).attachTo(binding!!.locationStrip)
        }
        val adapter = stripAdapter!!
        adapter.listener = listener
        adapter.context = appContext
        adapter.iterator = locInfoIterator
        adapter.screenWidth = AppUtils.getScreenWidth(appContext)
        stripAdapter!!.submitList(source, runnable)
    }

    /**
     * Removes every marker from the clustering algorithm under its lock and clears both maps. Then
     * it creates a marker for each item with coordinates, shows the strip and reclusters. A
     * failure removing old markers is ignored so the rebuild still runs.
     */
    fun updateMarkers(itemSet: ArrayList<LocInfo>) {
        val liveCoordinates = positions
        val markersMap = markers

        try {
            val renderers = markersMap.values
            val algorithm = markerManager!!.algorithm
            algorithm.lock()
            try {
                algorithm.removeItems(renderers)
            } finally {
                algorithm.unlock()
            }
            markersMap.clear()
            liveCoordinates.clear()
        } catch (_: Exception) {
        }

        var lastItem: LocInfo? = null
        for (item in itemSet) {
            lastItem = item
            val iterator = pendingMarkers.iterator()
            while (iterator.hasNext()) {
                val queuedItem = iterator.next()
                // Each item drops at most one queued marker: the first with a matching non-null
                // id.
                if (queuedItem.locationId() != null && queuedItem.locationId() == item.id) {
                    queuedItem.remove()
                    iterator.remove()
                    break
                }
            }

            try {
                val latitude = item.latitude
                val longitude = item.longitude

                // Locations without coordinates get no map position
                if (latitude == 0.0 && longitude == 0.0) {
                    liveCoordinates.remove(item.id)
                } else {
                    val latLng = LatLng(latitude, longitude)
                    // markersMap was just cleared, so a marker is found here only when the same id
                    // appeared earlier in itemSet; it is then moved instead of duplicated.
                    val recycledMarker = markersMap[item.id]

                    if (recycledMarker != null) {
                        recycledMarker.position = latLng
                        markerManager!!.updateItem(recycledMarker)
                    } else {
                        val markerContext = appContext

                        // The key concatenates the six drawing inputs with no separator, so
                        // identical inputs share a bitmap. A null bitmap is not cached and is
                        // rebuilt on the next call.
                        val markerIconKey = "${item.highlighted}${item.name}${item.city}${item.state}${item.status}${item.noticeCount}"
                        var bmp = iconCache[markerIconKey]
                        if (bmp == null) {
                            bmp = AppUtils.createMarkerBitmap(
                                markerContext,
                                item.highlighted,
                                item.name,
                                item.city,
                                item.state,
                                item.status,
                                item.noticeCount
                            )
                            if (bmp != null) {
                                iconCache[markerIconKey] = bmp
                            }
                        }

                        val newMarker = LocMarkerItem(
                            latLng,
                            item.title(),
                            bmp,
                            item.id,
                            item.city,
                            item.state,
                            item.highlighted,
                            item.name
                        )

                        val algorithm = markerManager!!.algorithm
                        algorithm.lock()
                        try {
                            algorithm.addItem(newMarker)
                        } finally {
                            algorithm.unlock()
                        }

                        newMarker.loc = item
                        markersMap[item.id] = newMarker
                    }
                    // Only items that got a position here are counted by fitMapToMarkers.
                    liveCoordinates[item.id] = latLng
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The strip is rebuilt for the same set, and SelectionRunnable receives the last item, or
        // null for an empty set.
        showLocationStrip(itemSet, SelectionRunnable(29, this, lastItem))

        try {
            // Clustering runs only with both manager and map present; failures are sent to
            // Crashlytics instead of crashing.
            if (markerManager != null && map != null) {
                markerManager!!.cluster()
            }
        } catch (e: Exception) {
            CrashReporter.getInstance().recordException(e)
        }

        if (binding != null) {
            binding!!.mapLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Posts FragmentRunnable code 8 after one second. It moves the camera to loc at zoom 15 unless
     * both coordinates are zero, marks only the matching marker as selected and reclusters; a null
     * loc or manager skips the marker step.
     */
    fun focusLocation(loc: LocInfo?) {
        Handler().postDelayed(FragmentRunnable(this, 8), 1000L)
        if (loc != null) {
            val lng = loc.longitude
            val lat = loc.latitude

            if (lat != 0.0 || lng != 0.0) {
                try {
                    val latLng = LatLng(lat, lng)
                    val cu = CameraUpdates.newLatLngZoom(latLng, 15f)
                    if (animateCamera) {
                        map!!.animateCamera(cu, null)
                    } else {
                        map!!.moveCamera(cu)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val mgr = markerManager
        if (mgr == null || loc == null) return
        val markerArray = markers.values

        for (marker in markerArray) {
            // Update focus state of the data object
            marker.selected = marker.loc.id == loc.id
            // Apply state change to the marker on the map
            mgr.updateItem(marker)
        }
        mgr.cluster()
    }

    companion object {
        // Shows the empty state with the given message; showButton picks which action button is visible
        @JvmStatic
        fun showEmptyState(fragment: LocListMapFragment, messageRes: Int, showButton: Boolean) {
            // Clearing the query with submit set also resets the search result state, and back
            // handling returns to the activity.
            fragment.binding!!.searchView.setQuery(null, true)
            fragment.binding!!.searchView.clearFocus()
            fragment.binding!!.backButton.visibility = View.GONE

            fragment.setBackEnabled(false)

            fragment.binding!!.searchCard.visibility = View.GONE
            fragment.binding!!.chipScrollView.visibility = View.GONE
            fragment.binding!!.emptyStateLayout.visibility = View.VISIBLE
            fragment.binding!!.emptyStateText.setText(messageRes)

            fragment.binding!!.locationsList.visibility = View.INVISIBLE
            fragment.binding!!.floatingButton.visibility = View.GONE
            fragment.binding!!.noResultsText.visibility = View.GONE
            fragment.binding!!.emptyStateButton.visibility = if (showButton) View.VISIBLE else View.GONE
            // The empty-state button and the map button are never visible together; the map button
            // is extended only when it is the one showing.
            fragment.binding!!.mapFab.visibility = if (!showButton) View.VISIBLE else View.GONE
            if (showButton) fragment.binding!!.mapFab.shrink() else fragment.binding!!.mapFab.extend()
        }

        /**
         * Measures the diagonal between the south-west and north-east corners in metres; under 400
         * counts as tiny, e.g. a 300 m diagonal returns true.
         */
        @JvmStatic
        fun isTinyBounds(bounds: LatLngBounds): Boolean {
            val results = FloatArray(1)
            val sw = bounds.southwest
            val ne = bounds.northeast
            Location.distanceBetween(sw.latitude, sw.longitude, ne.latitude, ne.longitude, results)
            return results[0] < 400
        }

        /**
         * Applies enabled depth-first to the view and every descendant, so a whole search widget
         * can be switched on or off.
         */
        @JvmStatic
        fun setTreeEnabled(view: View, enabled: Boolean) {
            view.setEnabled(enabled)
            if (view is ViewGroup) {
                val vg = view
                for (i in 0 until vg.childCount) {
                    setTreeEnabled(vg.getChildAt(i), enabled)
                }
            }
        }
    }
}
