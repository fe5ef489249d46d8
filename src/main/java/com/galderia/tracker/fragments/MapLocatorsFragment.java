/*
 * Shows the user's locators as clustered markers on a Google map and keeps their positions
 * refreshed. onViewCreated attaches a map fragment, whose ready callback sets up the cluster
 * manager and buttons, then starts GetUserLocatorsTask. That task loads the locator groups, keeps
 * the stored selection of at most 15 api keys in step with them, and starts getLocatorsPosition.
 * getLocatorsPosition runs GetLocatorsLastPosition every 60 seconds, and its results rebuild the
 * markers and the points map through showLocatorOnMap. Tapping a marker opens a horizontal card
 * list whose scroll position moves the camera. A selection dialog edits tmpApiKeys, and Save
 * copies them into checkedApiKeys.
 */
package com.galderia.tracker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.AddLocatorActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.adapters.HorizontalLocInfoAdapter;
import com.galderia.tracker.adapters.LocListRowAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.FragmentMapLocatorsBinding;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.LocatorLocationItem;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.LocInfoIterator;
import com.galderia.tracker.utils.MapUtils;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.IkLocatorClusterRenderer;
import com.galderia.tracker.viewable.IkLocatorMarker;
import com.galderia.tracker.viewable.IkolMapFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapLocatorsFragment extends Fragment {

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Cap on selected locators, applied when stored keys are reconciled and in the checkbox
     * listener, which refuses a new check once tmpApiKeys already holds 15 keys.
     */
    private final int MAX_LOCATOR_COUNT = 15;
    /**
     * The current position request, if any. getLocatorsPosition cancels it before starting a new
     * one, so one poll result does not land on top of a newer one.
     */
    private GetLocatorsLastPosition getLocatorsLastPosition = null;
    private Activity activity;
    /**
     * Markers keyed by locator api key. showLocatorOnMap uses this map to decide between moving an
     * existing marker and adding a new one.
     */
    private final HashMap<String, IkLocatorMarker> markers = new HashMap<>();
    /**
     * Circles carry the locator api key as their tag; showLocatorOnMap removes the one whose tag
     * matches the locator being drawn.
     */
    private final ArrayList<Circle> circles = new ArrayList<>();
    /**
     * Latest coordinate per api key, for locators with a non-zero position only; its size picks
     * the branch in zoomToShowAllPoints.
     */
    private final HashMap<String, LatLng> points = new HashMap<>();
    private Context context;
    private ClusterManager<IkLocatorMarker> clusterManager;
    private FragmentManager fm;
    private ArrayList<LocatorItem> locatorItems = new ArrayList<>();
    private HorizontalLocInfoAdapter horizontalLocInfoAdapter;
    public static LocatorItem locatorItem;
    /**
     * checkedApiKeys is the saved selection, persisted per logged email; tmpApiKeys is the working
     * copy that the selection dialog edits and that Save copies back.
     */
    private ArrayList<String> checkedApiKeys = new ArrayList<>();
    private ArrayList<String> tmpApiKeys = new ArrayList<>();
    /**
     * Set by the checkbox listener and cleared when the selection dialog is dismissed; it decides
     * whether Save does anything and whether closing asks for confirmation.
     */
    private boolean apiKeysChanged = false;
    /**
     * Last non-empty poll result; a marker tap builds the horizontal card list from it.
     */
    private ArrayList<LocatorLocationItem> locatorLocations = new ArrayList<>();
    private LocatorItem checkedLocatorItem = null;
    private Config config;
    private LocListRowAdapter customAdapter;
    /**
     * False until one second after the first camera change, so the first positioning jumps
     * straight to place and later changes animate.
     */
    private boolean animate = false;
    private IkolMapFrameLayout mapView;
    /**
     * Created when the card list opens; while it is non-null, showLocatorOnMap recentres on the
     * iterator's current item instead of the item just drawn.
     */
    private LocInfoIterator locInfoIterator;
    /**
     * Lets onResume skip the refresh on the first resume, because GetUserLocatorsTask, started
     * from onViewCreated or onStart, starts polling itself.
     */
    private boolean firstRun = true;
    /**
     * Each job has its own Handler, so removeCallbacksAndMessages(null) on one only drops that
     * job: hiding the loader, revealing the map, hiding info windows, or polling.
     */
    private final Handler loadingDelayHandler = new Handler();
    private final Handler loadingMapHandler = new Handler();
    private final Handler tooltipHandler = new Handler();
    private final Handler updateHandler = new Handler();
    private boolean isCheckedZoomFull = false;
    /**
     * Kept up to date by the camera move listener and read by the cluster renderer, which must not
     * query the map for every cluster.
     */
    private float currentZoom = 15;
    private float maxZoom = 22;
    /**
     * Set when AddLocatorActivity is launched, so onStart reloads the locator list on return.
     */
    private boolean refreshLocatorList = false;
    /**
     * Kept so loadHorizontalList can remove the previous listener before adding a new one.
     */
    private RecyclerView.OnScrollListener horizontalScrollListener;
    FragmentMapLocatorsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMapLocatorsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        activity = getActivity();

        // The loader is only driven from code through setRefreshing by showLoadingIndicator and
        // hideRefreshingIndicator; disabling it stops the user from pulling it.
        binding.mapsLoader.setEnabled(false);
        binding.mapsLoader.setColorSchemeResources(R.color.loader_foreground);
        binding.mapsLoader.setProgressBackgroundColorSchemeResource(R.color.loader_background);

        config = new Config(context);
        // Stores 200 before the map is ready, so the ready callback below picks MAP_TYPE_NORMAL.
        config.setSelectedLargeMapType(200);

        binding.btnBannerAddLocator.setOnClickListener(btnAddLocator -> {
            // Makes onStart reload the locators when the user comes back from adding one.
            refreshLocatorList = true;
            Intent intent = new Intent(context, AddLocatorActivity.class);
            startActivity(intent);
        });

        showLoadingIndicator();

        // The map fragment and its getMapAsync callback are created once per view. onDestroyView
        // drops them, so a recreated view gets new ones.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // Every part that needs the GoogleMap is wired up only here, once the map is ready:
            // style, map type, zoom tracking, the cluster manager and its click listeners, and the
            // map-type and zoom-full buttons.
            mapFragment.getMapAsync(googleMap -> {
                mMap = googleMap;

                Utils.applyStyleToMap(context, googleMap);

                if (config != null) {
                    // 200 selects normal, 201 hybrid and 203 terrain; any other value keeps the
                    // map's default type.
                    if (config.getSelectedLargeMapType() == 200) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if (config.getSelectedLargeMapType() == 201) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else if (config.getSelectedLargeMapType() == 203) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                }

                mMap.setOnCameraMoveListener(() -> {
                    currentZoom = mMap.getCameraPosition().zoom;
                    maxZoom = mMap.getMaxZoomLevel();
                });

                if (context != null) {
                    clusterManager = new ClusterManager<>(context, mMap);
                    clusterManager.setRenderer(new IkLocatorClusterRenderer(context, mMap, clusterManager) {
                        @Override
                        protected boolean shouldRenderAsCluster(@NonNull Cluster<IkLocatorMarker> cluster) {
                            ArrayList<LatLng> latLngs = new ArrayList<>();
                            for (IkLocatorMarker x : cluster.getItems()) {
                                latLngs.add(x.getPosition());
                            }
                            LatLngBounds bbox = MapUtils.calculateBbox(latLngs);
                            // A cluster is drawn only while the card list is closed (btZoomFull
                            // gone) and it has more than one item. Below max zoom that is enough.
                            // At max zoom its items must also lie within 0.00005 degrees on both
                            // axes, about 5.6 m of latitude. So at max zoom, two markers 0.0001
                            // degrees apart split apart, while two markers 0.00001 degrees apart
                            // stay clustered.
                            return cluster.getSize() > 1 && (currentZoom != maxZoom ||
                                    (currentZoom == maxZoom && Math.abs(bbox.northeast.latitude - bbox.southwest.latitude) < 0.00005 && Math.abs(bbox.northeast.longitude - bbox.southwest.longitude) < 0.00005)) &&
                                    (binding == null || binding.btZoomFull.getVisibility() == View.GONE);
                        }
                    });
                    // The cluster manager re-clusters each time the camera stops.
                    mMap.setOnCameraIdleListener(clusterManager);

                    // A marker tap opens the card list at the tapped locator and shows the map
                    // toolbar for three seconds. Clearing tooltipHandler first restarts that
                    // three-second timer on repeated taps. Returning true consumes the tap.
                    clusterManager.setOnClusterItemClickListener(ikLocatorMarker -> {
                        loadHorizontalList(locatorLocations, (LocatorLocationItem) ikLocatorMarker.getTag());
                        mMap.getUiSettings().setMapToolbarEnabled(true);
                        tooltipHandler.removeCallbacksAndMessages(null);
                        tooltipHandler.postDelayed(() -> {
                            try {
                                Iterator it = clusterManager.getMarkerCollection().getMarkers().iterator();
                                while (it.hasNext()) {
                                    Marker mk = (Marker) it.next();
                                    mk.hideInfoWindow();
                                }
                                mMap.getUiSettings().setMapToolbarEnabled(false);
                            } catch (Exception ignored) {
                            }
                        }, 3000);
                        // The zoom is posted, so it runs after the current tap handling has
                        // finished.
                        new Handler().post(() -> zoomToLoc((LocatorLocationItem) ikLocatorMarker.getTag()));

                        return true;
                    });
                    clusterManager.setOnClusterClickListener(cluster -> {
                        // Below max zoom the camera is fitted to the cluster; at max zoom the
                        // items cannot be split further, so their list is shown right away.
                        if (mMap.getCameraPosition().zoom != mMap.getMaxZoomLevel()) {
                            ArrayList<LatLng> latLngs = new ArrayList<>();
                            for (IkLocatorMarker x : cluster.getItems()) {
                                latLngs.add(x.getPosition());
                            }

                            int padding = getResources().getDimensionPixelSize(R.dimen.large_map_padding);
                            // The bottom padding is set on the layout before getScaledBoundingBox
                            // is called on that same layout.
                            binding.map.setPaddingBottom((int) (padding * 2.8));

                            LatLngBounds bbox = binding.map.getScaledBoundingBox(MapUtils.calculateBbox(latLngs));

                            // newLatLngBounds is given the map view's own width and height in
                            // pixels, along with the padding.
                            int width = mapFragment.getView().getWidth();
                            int height = mapFragment.getView().getHeight();

                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bbox, width, height, padding), new GoogleMap.CancelableCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onFinish() {
                                    // After the zoom, a cluster whose items share one exact
                                    // coordinate is still a cluster at max zoom, so its items are
                                    // listed in a dialog.
                                    if (bbox.northeast.equals(bbox.southwest) &&mMap.getCameraPosition().zoom == mMap.getMaxZoomLevel()) {

                                        showClusteredItemsDialog(cluster.getItems());
                                    }
                                }
                            });

                        } else {
                            showClusteredItemsDialog(cluster.getItems());
                        }

                        return true;
                    });

                    if(binding!=null) {
                        binding.btMapType.setOnClickListener(fbt -> {
                            // The map-type button is tinted blue with a white icon before MapUtils
                            // shows the map-type dialog.
                            binding.btMapType.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
                            ImageViewCompat.setImageTintList(binding.btMapType, ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                            MapUtils.showMapTypeDialog(binding.btMapType, mMap);
                        });

                        // Sets the starting tint from isCheckedZoomFull.
                        setBtZoomFullBackground(binding.btZoomFull);
                        binding.btZoomFull.setOnClickListener(fbt -> {
                            // Flips the button state, closes the card list (which also hides this
                            // button), and fits the camera to all points.
                            isCheckedZoomFull = !isCheckedZoomFull;

                            setBtZoomFullBackground(binding.btZoomFull);

                            hideHorizontalList();

                            zoomToShowAllPoints();
                        });
                    }
                }
            });
        }

        // Places the map fragment into the R.id.map container through the child fragment manager.
        loadFragment(mapFragment);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = activity.getWindow();
                // On API 21 and up the status bar is made translucent; any failure, such as a null
                // activity, is ignored.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception ignored) {

            }
        }

        // First load of the user's locators; its onPostExecute starts the position polling.
        new GetUserLocatorsTask(context).execute();
    }

    @Override
    public void onDestroyView() {
        // Removes and destroys the child map fragment, then nulls it, so the next onViewCreated
        // builds a new one whose callback uses the new binding.
        super.onDestroyView();
        try {
            removeFragment(mapFragment);
            mapFragment.onDestroy();
        }catch(Exception e){
            e.printStackTrace();
        }
        mapFragment = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Stops the 60-second polling chain; onResume starts it again after the first resume.
            updateHandler.removeCallbacksAndMessages(null);
        }catch(Exception ignored){}

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Reapplies the remembered single-locator check to the markers. On resumes after the
            // first, it also closes the card list and restarts polling. Any exception, such as
            // clusterManager not yet existing, is swallowed.
            if (checkedLocatorItem != null) {
                checkLocatorItem(checkedLocatorItem);

                if( !firstRun)
                    showLocators(checkedLocatorItem, false);
            }
            if ( !firstRun){
                hideHorizontalList();

                getLocatorsPosition();
            }
            firstRun = false;
        }catch(Exception ignored){}
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume. Setting firstRun here makes the following onResume skip
        // its own refresh, and GetUserLocatorsTask starts polling instead.
        if ( refreshLocatorList) {
            refreshLocatorList = false;
            firstRun = true;
            new GetUserLocatorsTask(context).execute();
        }
    }

    private void hideHorizontalList(){
        // Reverses loadHorizontalList: hides the cards and the zoom-full button and removes the
        // bottom padding of the button row.
        binding.rvHorizontalList.setVisibility(View.GONE);
        binding.btZoomFull.setVisibility(View.GONE);

        int paddingBottom= 0;
        binding.llButtons.setPadding(0,0,0,paddingBottom);
    }

    private void checkLocatorItem(LocatorItem locatorItem) {
        for (IkLocatorMarker value : markers.values()) {
            // Only the marker whose tag has the same api key as the given item is marked checked.
            // updateItem and the final cluster() redraw the icons.
            value.setChecked(((LocatorLocationItem) value.getTag()).getApiKey().equals(locatorItem.getApiKey()));
            clusterManager.updateItem(value);
        }
        clusterManager.cluster();
    }

    private void showLocators(LocatorItem checkedLocatorItem, boolean animateZooming) {
        // Resets every marker to checked before checking just the given locator.
        uncheckAllLocators();
        this.checkedLocatorItem = checkedLocatorItem;
        checkLocatorItem(checkedLocatorItem);
    }

    private void uncheckAllLocators() {
        checkedLocatorItem = null;
        for (IkLocatorMarker value : markers.values()) {
            // Every marker is set checked, so all of them show in the checked state.
            value.setChecked(true);
            clusterManager.updateItem(value);
        }
        clusterManager.cluster();
    }

    private void zoomToLoc(LocatorLocationItem locatorItem) {
        // The first call moves the camera straight to place because animate is still false; one
        // second later animate becomes true, so later calls animate.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            animate = true;
        }, 1000);

        CameraUpdate cameraUpdateZoomIn;
        if (locatorItem != null) {
            // Centres on the locator at zoom level 15; with a null item the camera is left as is.
            cameraUpdateZoomIn = CameraUpdateFactory.newLatLngZoom(new LatLng(locatorItem.getLat(), locatorItem.getLng()), 15);
            if (animate) {
                mMap.animateCamera(cameraUpdateZoomIn);
            } else {
                mMap.moveCamera(cameraUpdateZoomIn);
            }
        }

        try {
            for (IkLocatorMarker value : markers.values()) {
                // Marks only the marker with the matching api key as checked, without
                // reclustering.
                value.setChecked(((LocatorLocationItem) value.getTag()).getApiKey().equals(locatorItem.getApiKey()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fits the camera to every known point, or centres at zoom 15 when only one point exists. The
     * work runs 100 ms later on loadingMapHandler. The onPostExecute loop calls this once per
     * locator, so clearing pending callbacks first means only the last call in a burst moves the
     * camera. With no points, only the loader is hidden.
     */
    private void zoomToShowAllPoints() {
        try {
            // large_map_padding converted to whole pixels and used for the top padding and the
            // bounds padding below.
            int paddingNumber = (int) (App.getContext().getResources().getDimension(R.dimen.large_map_padding));

            if (points.size() > 1) {
                if (mapFragment.getView() != null) {
                    // Top padding is 2.5 times the base padding and the layout's bottom padding
                    // 2.8 times. Example: a 40 px base gives 100 px at the top and 112 px at the
                    // bottom.
                    mMap.setPadding(0, (int) (paddingNumber * 2.5), 0, 0);

                    loadingMapHandler.removeCallbacksAndMessages(null);
                    loadingMapHandler.postDelayed(()->{
                        try {
                            mapFragment.getView().setVisibility(View.VISIBLE);
                            binding.map.setPaddingBottom((int) (paddingNumber * 2.8));

                            // Bounds of all points, passed through the map layout's
                            // getScaledBoundingBox before the camera uses them.
                            LatLngBounds bbox = binding.map.getScaledBoundingBox(MapUtils.calculateBbox(new ArrayList<>(points.values())));

                            int width = mapFragment.getView().getWidth();
                            int height = mapFragment.getView().getHeight();

                            mMap.setPadding(0, (int) (paddingNumber * 2.5), 0, 0);

                            Handler handler = new Handler();
                            // The same camera update is applied once more 100 ms after the first
                            // one below.
                            handler.postDelayed(() -> {
                                try{
                                    CameraUpdate cameraUpdateZoomOut;

                                    // A box whose diagonal is under 400 m is not fitted. Its
                                    // centre is shown at zoom 15 instead, so points close
                                    // together, such as two locators 300 m apart, do not pull the
                                    // camera in to very high zoom.
                                    if (areBoundsTooSmall(bbox, 400)) {
                                        cameraUpdateZoomOut = CameraUpdateFactory.newLatLngZoom(bbox.getCenter(), 15);
                                    } else {
                                        cameraUpdateZoomOut = CameraUpdateFactory.newLatLngBounds(bbox, width, height, paddingNumber);
                                    }

                                if (animate) {
                                    mMap.animateCamera(cameraUpdateZoomOut);
                                } else {
                                    mMap.moveCamera(cameraUpdateZoomOut);
                                }
                                }catch(Exception e){}
                            }, 100);

                            CameraUpdate cameraUpdateZoomOut;

                            if (areBoundsTooSmall(bbox, 400)) {
                                cameraUpdateZoomOut = CameraUpdateFactory.newLatLngZoom(bbox.getCenter(), 15);
                            } else {
                                cameraUpdateZoomOut = CameraUpdateFactory.newLatLngBounds(bbox, width, height, paddingNumber);
                            }

                            if (animate) {
                                mMap.animateCamera(cameraUpdateZoomOut);
                            } else {
                                mMap.moveCamera(cameraUpdateZoomOut);
                            }

                        } catch (Exception ignored) {
                        }
                    }, 100);


                }

                Handler handler = new Handler();
                // After one second, later camera changes animate and any min/max zoom preference
                // is cleared.
                handler.postDelayed(() -> {
                    animate = true;
                    mMap.resetMinMaxZoomPreference();
                }, 1000);
            } else if (points.size() == 1) {

                if (mapFragment.getView() != null) {
                    loadingMapHandler.removeCallbacksAndMessages(null);
                    loadingMapHandler.postDelayed(()->{
                        try {
                            mapFragment.getView().setVisibility(View.VISIBLE);
                        } catch (Exception ignored) {
                        }
                    }, 100);
                }

                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    animate = true;
                }, 1000);

                // With exactly one point, that point's coordinate is the only value in the map.
                CameraUpdate cameraUpdateZoomOut = CameraUpdateFactory.newLatLngZoom(points.entrySet().iterator().next().getValue(), 15);
                if (animate) {
                    mMap.animateCamera(cameraUpdateZoomOut);
                } else {
                    mMap.moveCamera(cameraUpdateZoomOut);
                }

            }

            // Runs after every branch, including the empty one, and hides the loader 500 ms later.
            hideRefreshingIndicator();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean areBoundsTooSmall(LatLngBounds bounds, int minDistanceInMeter) {
        float[] result = new float[1];
        // Distance in metres along the diagonal from the south-west to the north-east corner,
        // written into result[0].
        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude, result);
        return result[0] < minDistanceInMeter;
    }

    public void loadFragment(SupportMapFragment f) {
        try {
            fm = getChildFragmentManager();

            // Replaces whatever is in R.id.map with the given fragment and adds the change to the
            // back stack; failures are ignored.
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.map, f);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    public void removeFragment(SupportMapFragment f) {
        try {
            fm = getChildFragmentManager();

            // Removes the fragment in its own transaction; failures are ignored.
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(f);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    public void showLoadingIndicator(){
        binding.mapsLoader.setRefreshing(true);
    }


    private void hideRefreshingIndicator() {
        // Only the last scheduled hide runs, 500 ms after the last call, so bursts of calls keep
        // the loader visible until the bursts stop.
        loadingDelayHandler.removeCallbacksAndMessages(null);
        loadingDelayHandler.postDelayed(()-> {
            try {
                binding.mapsLoader.setRefreshing(false);
            } catch (Exception ignored) {
            }
        }, 500);

    }

    private void openLocatorDetails(String apiKey) {
        // Linear search by api key among the loaded locators; a null key matches none, and only
        // the first match is opened.
        for (LocatorItem locItem : locatorItems) {
            if ( apiKey != null && apiKey.equals(locItem.getApiKey())) {
                MainActivity.exit = false;
                if(activity != null)
                    Utils.loadAndOpenLocatorInfoScreen(locItem, activity, Data.loadSynapsesFromDatabase(context));

                break;
            }
        }
    }

    // Builds the marker icon: shadowed for idle (2) and not moving states, with a heading arrow while moving (1)
    public static Bitmap getLocatorBitmap(Context context, String iconBase, String iconColor, int moveState, int heading) {
        // All three branches tint the base icon with "#" plus iconColor and wrap it in a bordered
        // circle. State 2 adds an idle shadow border, state 1 a moving border with a direction
        // arrow, and any other state a not-moving shadow border. The result is scaled to a square
        // dimension. Any exception, such as an iconColor Color.parseColor cannot read, leads to a
        // null return.
        if (moveState == 2) {
            Bitmap bitmap = null;
            try {
                Bitmap icon = Utils.getCircularBitmapWithBorder(Utils.tintImage(FcmUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), Utils.getLocatorIconDrawable(iconBase), null)), Color.parseColor("#" + iconColor)),
                        (int) context.getResources().getDimension(R.dimen.locator_icon_border), context.getResources().getColor(R.color.loc_icon_border), context);
                bitmap = Utils.getCircularLocatorShadowIcon(icon, (int) context.getResources().getDimension(R.dimen.locator_border),
                        context.getResources().getColor(R.color.loc_idle_border), context);
            } catch (Exception ignored) {
            }
            if (bitmap != null) {
                int size = (int) context.getResources().getDimension(R.dimen.bitmap_with_shadow);
                return Bitmap.createScaledBitmap(bitmap, size, size, false);
            }
        } else if (moveState == 1) {
            Bitmap bitmap = null;
            try {
                Bitmap icon = Utils.getCircularBitmapWithBorder(Utils.tintImage(FcmUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), Utils.getLocatorIconDrawable(iconBase), null)), Color.parseColor("#" + iconColor)),
                        (int) context.getResources().getDimension(R.dimen.locator_icon_border), context.getResources().getColor(R.color.loc_icon_border), context);
                // The arrow angle is the heading plus 180; a heading of 90 is passed as 270.
                bitmap = Utils.getCircularLocatorMovingIcon(icon, (int) context.getResources().getDimension(R.dimen.locator_icon_border),
                        context.getResources().getColor(R.color.loc_moving_border), heading + 180, context);
            } catch (Exception ignored) {
            }
            if (bitmap != null) {
                int size = (int) context.getResources().getDimension(R.dimen.bitmap_with_arrow);
                return Bitmap.createScaledBitmap(bitmap, size, size, false);
            }
        } else {
            Bitmap bitmap = null;
            try {
                Bitmap icon = Utils.getCircularBitmapWithBorder(Utils.tintImage(FcmUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), Utils.getLocatorIconDrawable(iconBase), null)), Color.parseColor("#" + iconColor)),
                        (int) context.getResources().getDimension(R.dimen.locator_icon_border), context.getResources().getColor(R.color.loc_icon_border), context);
                bitmap = Utils.getCircularLocatorShadowIcon(icon, (int) context.getResources().getDimension(R.dimen.locator_border),
                        context.getResources().getColor(R.color.loc_not_moving_border), context);
            } catch (Exception ignored) {
            }
            if (bitmap != null) {
                int size = (int) context.getResources().getDimension(R.dimen.bitmap_with_shadow);
                return Bitmap.createScaledBitmap(bitmap, size, size, false);
            }
        }
        return null;
    }

    /**
     * Background request for the last known position of the given locators. A
     * NoAuthorizationException signs the user out, other errors are dropped, and an empty result
     * leaves the map as it is.
     */
    private class GetLocatorsLastPosition extends AsyncTask<String, Void, Exception> {
        private final Activity context;
        private ArrayList<LocatorItem> locators;
        private ArrayList<LocatorLocationItem> resultList = new ArrayList<>();

        public GetLocatorsLastPosition(Activity context, ArrayList<LocatorItem> locatorItems) {
            this.context = context;
            this.locators = locatorItems;
        }

        @Override
        protected Exception doInBackground(String... params) {
            Exception exception = null;
            try {
                // Runs off the main thread; resultList is read only in onPostExecute on the main
                // thread.
                resultList = Data.getLocatorsLastPosition(context, locators);
            } catch (Exception e) {
                exception = e;
            }
            return exception;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Exception e) {
            try {
                if (e != null) {
                    if (e instanceof NoAuthorizationException) {
                        new SignOutAsyncTask(context).execute();
                    }
                } else {
                    if (!resultList.isEmpty()) {
                        try{
                            // All markers and points are dropped before redrawing, so locators
                            // missing from the new result disappear. showLocatorOnMap below then
                            // creates each marker afresh, with an icon for the current move state
                            // and heading.
                            clusterManager.removeItems(markers.values());
                            markers.clear();
                            points.clear();
                        }catch(Exception ignored){}

                        locatorLocations = resultList;

                        for (LocatorLocationItem x : locatorLocations) {
                            // While the card list is open (btZoomFull visible), the camera follows
                            // the selected card instead of fitting all points.
                            boolean isAllowedZoomingAnimate = binding == null || binding.btZoomFull.getVisibility() != View.VISIBLE;
                            showLocatorOnMap(x, isAllowedZoomingAnimate);
                        }

                            // Updates an already open card list with the new positions.
                            updateHorizontalList(locatorLocations);

                            if ( binding!=null)
                                binding.map.setVisibility(View.VISIBLE);
                    }
                }
            }catch(Exception ignored) {
            }
        }
    }
    private void showLocatorOnMap(LocatorLocationItem locatorLocationItem, boolean animateZooming){
        // remove circle if exists
        for( Circle circle : circles ){
            // Removes at most one circle, the first whose tag equals this locator's api key.
            if(circle.getTag().equals(locatorLocationItem.getApiKey())){
                circle.remove();
                circles.remove(circle);
                break;
            }
        }

        try {
            double lat = locatorLocationItem.getLat();
            double lng = locatorLocationItem.getLng();

            // A position of exactly 0,0 counts as no position: the locator gets no marker and is
            // left out of the camera fit.
            if (lat == 0 && lng == 0) {
                points.remove(locatorLocationItem.getApiKey());
            } else {
                LatLng latLng = new LatLng(lat, lng);

                IkLocatorMarker marker = markers.get(locatorLocationItem.getApiKey());

                // An existing marker is only moved, keeping its icon; a new one gets an icon built
                // from the current move state and heading.
                if (marker != null) {
                    marker.setPosition(latLng);
                    clusterManager.updateItem(marker);
                } else {
                    Bitmap mIcon = getLocatorBitmap(context, locatorLocationItem.getIconBase(), locatorLocationItem.getIconColor(), locatorLocationItem.getMovestate(), locatorLocationItem.getHeading());

                    IkLocatorMarker ikLocatorMarker = new IkLocatorMarker(latLng, locatorLocationItem.getName(), locatorLocationItem.getMovestate(), mIcon, locatorLocationItem.getApiKey(), locatorLocationItem.getIconBase(), locatorLocationItem.getIconColor());
                    clusterManager.addItem(ikLocatorMarker);
                    // The location item rides on the marker as its tag; the click listeners,
                    // checkLocatorItem and zoomToLoc cast it back to read the api key and
                    // position.
                    ikLocatorMarker.setTag(locatorLocationItem);
                    markers.put(locatorLocationItem.getApiKey(), ikLocatorMarker);
                }

                points.put(locatorLocationItem.getApiKey(), latLng);
            }

            clusterManager.cluster();

            if (animateZooming)
                zoomToShowAllPoints();
            else {
                // With the card list open, the camera stays on the iterator's current item, not on
                // the locator just drawn.
                if (locInfoIterator != null)
                    zoomToLoc(locInfoIterator.getCurrent());
                else
                    zoomToLoc(locatorLocationItem);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the user's locator groups in the background and keeps only locators with the needed
     * service bit. On the main thread it reconciles the stored selection and starts polling, or
     * shows a state for an error or an empty account.
     */
    private class GetUserLocatorsTask extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final ArrayList<LocatorGroupItem> locatorGroupsList = new ArrayList<>();
        private HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData = new HashMap<>();
        private HashMap<LocatorGroupItem, List<LocatorItem>> allLocatorsListData = new HashMap<>();


        public GetUserLocatorsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(String... voids) {
            try {
               if(false) throw new NoLocatorException();
               if(false) throw new NoAuthorizationException();
               if(false) throw new RequestFailedException();
               // Groups mapped to their locators, as returned by the request.
               allLocatorsListData = Data.getUserLocatorsApiRequest(context, false);

            }  catch (NoLocatorException e) {
                return  e;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (RequestFailedException e) {
                return e;
            }

            for (Map.Entry<LocatorGroupItem, List<LocatorItem>> entry : allLocatorsListData.entrySet()) {
                List<LocatorItem> locItems = new ArrayList<>();
                for( LocatorItem x : entry.getValue()){
                    // Keeps only locators whose services hex string has bit 1 set; groups left
                    // with none are dropped entirely.
                    if( Utils.getBitFromHexString(1, x.getServices()) == 1){
                        locItems.add(x);
                    }
                }

                if(locItems.size() > 0)
                    locatorsListData.put(entry.getKey(), locItems);
            }

            locatorGroupsList.addAll(locatorsListData.keySet());
            // Groups are ordered by LocatorGroupItem's natural ordering; the flat locatorItems
            // list and the default selection follow this order.
            Collections.sort(locatorGroupsList);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Exception e) {
            try {
                // A fragment detached while the request ran gets no UI updates.
                if (!isAdded()) return;
                if (e != null) {
                    if (e instanceof NoAuthorizationException) {
                        new SignOutAsyncTask(context).execute();
                    } else if (e instanceof RequestFailedException) {
                        if ( binding != null) {
                            // After a failed request the label shows zero selected locators and
                            // the map is still made visible.
                            binding.tvChooseLocators.setText(getString(R.string.selected_locators, 0));
                            binding.map.setVisibility(View.VISIBLE);

                        }
                    } else if (e instanceof NoLocatorException) {
                        if (binding != null) {
                            // With no locators at all, the map-type button is hidden and the
                            // add-locator banner is shown.
                            binding.tvChooseLocators.setText(R.string.no_locators_short);
                            binding.btMapType.setVisibility(View.GONE);
                            binding.btnBannerAddLocator.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (allLocatorsListData != null && !allLocatorsListData.isEmpty() ) {
                        if (binding != null) {
                            binding.btMapType.setVisibility(View.VISIBLE);

                            String loggedEmail = new Config(context).getLoggedEmail();
                            locatorItems.clear();
                            // Flattens the filtered locators in sorted group order; this order
                            // decides which 15 are checked by default.
                            for (LocatorGroupItem locatorGroupItem : locatorGroupsList) {
                                locatorItems.addAll(locatorsListData.get(locatorGroupItem));
                            }

                            ArrayList<String> allListApiKeys = new ArrayList<>();
                            for( LocatorItem locItem : locatorItems){
                                allListApiKeys.add(locItem.getApiKey());
                            }

                            // The account has locators but none passed the service-bit filter: a
                            // message is shown and polling never starts.
                            if( locatorsListData.size() == 0 && allLocatorsListData.size() > 0) {
                                if(binding!=null) {
                                    binding.mcvChooseLocator.setVisibility(View.GONE);
                                    binding.btMapType.setVisibility(View.GONE);
                                    binding.btnBannerAddLocator.setVisibility(View.GONE);
                                    binding.tvNoLocWithLivePos.setVisibility(View.VISIBLE);
                                }
                               hideRefreshingIndicator();
                                return;
                            }

                            // The selection stored for the logged-in email.
                            checkedApiKeys = Data.getLocatorKeysFromDb(context, loggedEmail);

                            // remove from checked locators items that were deleted from online list
                            for (int i = checkedApiKeys.size() - 1; i >= 0; i--) {
                                // Walks backwards so remove(i) never shifts an index still to be
                                // visited. Keys of locators removed by the service-bit filter go
                                // too, because allListApiKeys only holds filtered locators.
                                if (!allListApiKeys.contains(checkedApiKeys.get(i))) {
                                    checkedApiKeys.remove(i);
                                }
                            }

                            // maximum of 15 items
                            if( checkedApiKeys.size() > MAX_LOCATOR_COUNT)
                                checkedApiKeys.subList(MAX_LOCATOR_COUNT, checkedApiKeys.size()).clear();

                            // nothing checked yet: check the first locators up to the maximum
                            if (checkedApiKeys.isEmpty()) {
                                // With 20 locators the first 15 in group order are checked; with
                                // 3, all 3 are.
                                for (int i = 0; i < locatorItems.size() && i < MAX_LOCATOR_COUNT; i++) {
                                    checkedApiKeys.add(locatorItems.get(i).getApiKey());
                                }
                            }

                            // store the checked locators again
                            Data.updateLocatorKeysDb(context, loggedEmail, checkedApiKeys);

                            if (activity != null) {
                                // The list adapter receives the sorted groups, the filtered
                                // locators, and tmpApiKeys as the list of checked items.
                                customAdapter = new LocListRowAdapter(activity, locatorGroupsList, locatorsListData);

                                customAdapter.setOnCheckedListenerAndCheckedItems((item, button, isChecked) -> {
                                    if (item != null) {
                                        if (isChecked) {
                                            customAdapter.showSaveButton();
                                            // A size above 14 means 15 keys are already selected,
                                            // so a 16th check is refused with a toast and the box
                                            // is unchecked again.
                                            if (tmpApiKeys.size() > MAX_LOCATOR_COUNT - 1) {
                                                IkolAlerter.showToast(context, getString(R.string.cannot_select_more_loc), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                                                button.setChecked(false);
                                                return;
                                            } else {
                                                // Re-checking a key already in the list changes
                                                // nothing and does not set apiKeysChanged.
                                                if (tmpApiKeys.contains(item.getApiKey()))
                                                    return;

                                                tmpApiKeys.add(item.getApiKey());
                                            }
                                        } else {
                                            // When the last remaining key is unchecked (size 1
                                            // before removal), the save button is swapped for the
                                            // disabled one, whose tap only shows a toast.
                                            if (tmpApiKeys.size() <= 1) {
                                                customAdapter.showDisabledButton();
                                            }

                                            tmpApiKeys.remove(item.getApiKey());
                                        }

                                        apiKeysChanged = true;
                                    }
                                }, tmpApiKeys);
                            }
                            if(binding!=null) {
                                binding.tvChooseLocators.setText(getString(R.string.selected_locators, checkedApiKeys.size()));

                                // Opens the selection dialog built from customAdapter.
                                binding.mcvChooseLocator.setOnClickListener(bt -> showLocatorsListDialog(context));
                            }

                            hideHorizontalList();

                            // Starts the 60-second position polling for the checked locators.
                            getLocatorsPosition();
                        }
                    }else if (binding!=null && locatorGroupsList.isEmpty()) {
                         {
                            // A successful request with no groups shows the same empty state as
                            // NoLocatorException.
                            binding.tvChooseLocators.setText(R.string.no_locators_short);
                            binding.btMapType.setVisibility(View.GONE);
                            binding.btnBannerAddLocator.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Hides the loader after every non-error path that reaches here.
                hideRefreshingIndicator();

            }catch(Exception ignored){
            }
        }
    }

    private void setBtZoomFullBackground(FloatingActionButton bt){
        // Checked state: blue background with a btn_background icon; unchecked: the two button
        // colours reversed.
        if ( isCheckedZoomFull) {
            bt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
            ImageViewCompat.setImageTintList(bt, ColorStateList.valueOf(getResources().getColor(R.color.btn_background)));
        }
        else{
            bt.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_background)));
            ImageViewCompat.setImageTintList(bt, ColorStateList.valueOf(getResources().getColor(R.color.btn_foreground)));
        }

    }

    private void showLocatorsListDialog(Context context) {

          try {
              // A full-height bottom sheet that cannot be dragged; 5000 px is used as peek height
              // when the screen height is not positive.
              BottomSheetDialog listDialog = new BottomSheetDialog(context);
              listDialog.setContentView(R.layout.loc_list_dialog);
              int height = Utils.getScreenHeight(context);

              listDialog.getBehavior().setPeekHeight(height > 0 ? height : 5000, false);
              listDialog.getBehavior().setDraggable(false);

              final ImageButton ivClose = listDialog.findViewById(R.id.ivRemove);
              ivClose.setOnClickListener(l -> {
                  // With unsaved changes, closing asks for confirmation first; only the positive
                  // answer dismisses the sheet.
                  if (apiKeysChanged) {
                      IkolAlerter.showDialog(getContext(), getString(R.string.confirm_exit), (dialog, id2) -> {
                          dialog.dismiss();
                          listDialog.dismiss();
                      }, (dialog, id2) -> {
                          dialog.dismiss();
                      });
                  } else {
                      listDialog.dismiss();
                  }
              });

              Button saveButton = listDialog.findViewById(R.id.saveButton);
              saveButton.setOnClickListener(l -> {
                  // Saving copies the working selection into checkedApiKeys, persists it, updates
                  // the label, and restarts polling with the new set. Without changes Save just
                  // closes the sheet.
                  if (apiKeysChanged) {
                      checkedApiKeys.clear();
                      checkedApiKeys.addAll(tmpApiKeys);

                      Data.updateLocatorKeysDb(context, new Config(context).getLoggedEmail(), checkedApiKeys);

                      binding.tvChooseLocators.setText(getString(R.string.selected_locators, checkedApiKeys.size()));

                      hideHorizontalList();

                      getLocatorsPosition();
                  }

                  listDialog.dismiss();
              });

              Button disabledButton = listDialog.findViewById(R.id.disabledButton);
              disabledButton.setOnClickListener((l) -> {
                  IkolAlerter.showToast(context, getString(R.string.not_selected_locators), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
              });

              // The adapter switches between these two buttons as boxes are checked and unchecked.
              customAdapter.setButtons(saveButton, disabledButton);

              ExpandableListView ev = listDialog.findViewById(R.id.lvLocatorsList);

              ev.setAdapter(customAdapter);

              ev.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                  // Group clicks are consumed, so groups cannot be collapsed.
                  return true;
              });

              // Posted so the list has been laid out; the indicator bounds use its right edge and
              // width, placing the indicator in the rightmost 60 px.
              ev.post(() -> {
                  customAdapter.expandAll();
                  ev.setIndicatorBounds(ev.getRight() - 60, ev.getWidth());
              });

              // Touches outside do not close the sheet, so it closes only through the close or
              // save button.
              listDialog.setCanceledOnTouchOutside(false);
              listDialog.setOnDismissListener(l -> {
                  // Any dismissal clears apiKeysChanged, so the next opening starts without
                  // pending changes.
                  apiKeysChanged = false;
              });
              // The working copy is reset from the saved selection before each show, dropping
              // edits from an earlier closed session.
              tmpApiKeys.clear();
              tmpApiKeys.addAll(checkedApiKeys);
              listDialog.show();
          }catch (Exception ignored){}
    }

    private void getLocatorsPosition() {
        // Clearing pending callbacks first keeps a single chain running. The runnable starts one
        // request, then schedules itself again 60 seconds later.
        updateHandler.removeCallbacksAndMessages(null);
        updateHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    ArrayList<LocatorItem> locatorFilteredItems = new ArrayList<>();
                    // Keeps the checked locators in locatorItems order; keys without a loaded
                    // locator are ignored.
                    for (LocatorItem x : locatorItems) {
                        if (checkedApiKeys.contains(x.getApiKey())) {
                            locatorFilteredItems.add(x);
                        }
                    }

                        if (getLocatorsLastPosition != null) {
                            // A still-running earlier request is cancelled; AsyncTask does not
                            // call onPostExecute for a cancelled task.
                            getLocatorsLastPosition.cancel(true);
                        }

                        getLocatorsLastPosition = new GetLocatorsLastPosition(activity, locatorFilteredItems);
                        getLocatorsLastPosition.execute();

                        updateHandler.postDelayed(this, 60000);
                }catch(Exception e){}
            }
        });
    }

    private void loadHorizontalList(ArrayList<LocatorLocationItem> locatorLocationItems, LocatorLocationItem selectedLocatorItem) {
        // Opens the card list: shows it and the zoom-full button, resets that button to unchecked,
        // and pads the button row above the cards.
        binding.rvHorizontalList.setVisibility(View.VISIBLE);
        binding.btZoomFull.setVisibility(View.VISIBLE);
        isCheckedZoomFull = false;
        setBtZoomFullBackground(binding.btZoomFull);
        int paddingNumber = (int) (App.getContext().getResources().getDimension(R.dimen.large_map_buttons_margin));
        binding.llButtons.setPadding(0,0,0,paddingNumber);

        // A new iterator over this snapshot of locations, shared with the list view and the
        // adapter below.
        locInfoIterator = new LocInfoIterator(locatorLocationItems);

        if (locInfoIterator.hasNext())
            locInfoIterator.next();


        if ( selectedLocatorItem != null) {
            try {
                // Linear search for the tapped locator's api key. If it is not found, the position
                // stays where the next() call above left it.
                for (int i = 0; i < locatorLocationItems.size(); i++) {
                    if (selectedLocatorItem.getApiKey().equals(locatorLocationItems.get(i).getApiKey())) {
                        locInfoIterator.setActualPosition(i);
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }


       binding.rvHorizontalList.setLocInfoIterator(locInfoIterator);

       // Only one scroll listener is kept; without the removal each marker tap would add another
       // one.
       if (horizontalScrollListener != null)
           binding.rvHorizontalList.removeOnScrollListener(horizontalScrollListener);
       horizontalScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (locInfoIterator != null) {
                    // Acts only when the iterator reports that its position changed, which avoids
                    // re-zooming on every scroll state event.
                    if(locInfoIterator.hasChanged()) {
                        int position = locInfoIterator.getActualPosition();
                        if (App.isEnabledLogcat()) {
                            Log.i("RecyclerViewScroll", position + "");
                        }

                        // The position indexes the list captured when the card list was opened.
                        LocatorLocationItem loc = locatorLocationItems.get(position);
                        zoomToLoc(loc);
                        updateListView(position);
                        }
                }
            }
        };
       binding.rvHorizontalList.addOnScrollListener(horizontalScrollListener);

        HorizontalLocInfoAdapter.LocInfoItemClickListener itemClickListener = (view, position) -> {
            LocatorLocationItem loc = locatorLocationItems.get(position);

            if(locInfoIterator != null) {

                // A card tap selects it, centres the map on it, scrolls to it, and opens the
                // locator's detail screen.
                locInfoIterator.setActualPosition(position);

                zoomToLoc(loc);
                updateListView(position);

                openLocatorDetails(loc.getApiKey());
            }
        };

            // A new adapter is made on each opening; updateHorizontalList later changes its list
            // in place.
            horizontalLocInfoAdapter = new HorizontalLocInfoAdapter(context, locatorLocationItems, itemClickListener, locInfoIterator);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        binding.rvHorizontalList.setLayoutManager(horizontalLayoutManager);
        binding.rvHorizontalList.setAdapter(horizontalLocInfoAdapter);
        // Shows the tapped locator's card first.
        binding.rvHorizontalList.scrollToPosition(locInfoIterator.getActualPosition());
    }

    private void updateListView(int position) {
       binding.rvHorizontalList.scrollToPosition(position);
        // A full rebind after the scroll, so every card redraws its selected state.
        horizontalLocInfoAdapter.notifyDataSetChanged();
    }

    private void updateHorizontalList(ArrayList<LocatorLocationItem> locatorLocationItems) {
        try {
            // Before the first marker tap there is no adapter and nothing happens. Afterwards, the
            // adapter's current list is replaced in place with the new poll result.
            if(horizontalLocInfoAdapter != null) {
                List<LocatorLocationItem> hList = horizontalLocInfoAdapter.getCurrentList();
                hList.clear();
                hList.addAll(locatorLocationItems);
                horizontalLocInfoAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    private void showClusteredItemsDialog(Collection<IkLocatorMarker> items) {
        // Lists the locators of a cluster that cannot be split further. Each row opens that
        // locator's details, and the sheet stays open after a row tap.
        BottomSheetDialog listDialog = new BottomSheetDialog(context);
        listDialog.setContentView(R.layout.bottomsheet_locators_cluster);

        final ImageButton ivClose = listDialog.findViewById(R.id.ivRemove);
        ivClose.setOnClickListener(l -> {
            listDialog.dismiss();
        });

        RadioGroup rg = listDialog.findViewById(R.id.rg_loc_list);
        for (IkLocatorMarker m : items) {
            View rb = getLayoutInflater().inflate(R.layout.loc_list_cluster_item, rg, false);
            rb.setOnClickListener(v -> {
                openLocatorDetails( m.getApikey() );
            });

            ((TextView) rb.findViewById(R.id.tvLocatorName)).setText(m.getTitle());

            ImageView view= ((ImageView) rb.findViewById(R.id.ivLocatorIcon));
            view.setImageResource(Utils.getLocatorIconDrawable(m.getIconBase()));

            try{
                // The icon is tinted only when a colour string is present and a drawable was set;
                // a colour that cannot be parsed leaves the icon untinted.
                if( m.getIconColor()!= null && !m.getIconColor().isEmpty()) {
                    if (view.getDrawable() != null) {
                        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(Color.parseColor("#" + m.getIconColor())));
                    }
                }
            }catch(Exception e){}

            rg.addView(rb);
        }

       listDialog.show();
    }
}
