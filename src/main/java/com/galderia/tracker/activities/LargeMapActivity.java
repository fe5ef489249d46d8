/*
 * Shows a locator on a full-screen Google map in one of two modes, chosen by whether the static
 * itemParent is set. With a parent day item, it draws that day's trips as polylines with numbered
 * pins and lets the user pick a trip from a reversed vertical list, a horizontal strip or a
 * calendar. Without it, it fetches the locator's last position and fetches again a minute after
 * each success, drawing the position with a move-state icon, an accuracy circle and a
 * reverse-geocoded address. Nearly all setup runs in the onMapReady callback, because drawing
 * needs mMap. The selection paths keep item, tripsIterator and the static selectedPosition in step
 * before redrawing.
 */
package com.galderia.tracker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.adapters.HorizontalRouteAdapter;
import com.galderia.tracker.adapters.RouteRowAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityLargeMapBinding;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLastPositionException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.fragments.CalendarFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.GpsTracker;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.MapUtils;
import com.galderia.tracker.utils.RoutesIterator;
import com.galderia.tracker.utils.SvgParser;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.RouteItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Both modes share one map fragment. Views are reached through the view binding, and map state
 * lives in mMap plus the marker and circle fields below. The static fields outlive any single
 * instance, so a value set by setItemParent before launch decides the mode of the next activity.
 */
public class LargeMapActivity extends AppCompatActivity {

    /**
     * Intent extra keys. The first carries the day whose trips are loaded, and it is also passed
     * on to DashcamCreateMediaActivity. The second decides whether the create-media button is
     * shown.
     */
    public static final String ARG_DAY_OF_JOURNEY = "dayOfJourney";
    public static final String ARG_HAS_DASHCAM = "hasDashcam";
    /**
     * Index into tripsList of the trip currently highlighted, exposed through getSelectedPosition;
     * updateRoutesListView writes it before refreshing both adapters.
     */
    private static int selectedPosition;
    /**
     * Parent day item: source of the summary polylines, the summary end points and the whole-day
     * bounding box; null means the live-position mode.
     */
    private static HistoryItem itemParent;
    /**
     * Main-thread handler that runs updateRunnable; removing its callbacks stops the periodic
     * position fetch.
     */
    private final Handler handler = new Handler();
    private final GpsTracker gpsTracker = new GpsTracker(this);
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult to tell this
     * activity's location permission and settings results apart from others.
     */
    public final int PERMISSIONS_REQUEST = 0x9D;
    public final int REQUEST_CHECK_SETTINGS = 0x9E;
    /**
     * Every task started is kept here so clearAsyncTasks can cancel them all when the activity
     * pauses.
     */
    private final ArrayList<GetLocatorLastPosition> lastPositionAsyncTasks = new ArrayList<>();
    private final ArrayList<GetAddressFromLocation> addressAsyncTasks = new ArrayList<>();
    private ActivityLargeMapBinding binding;
    private Activity activity;
    private Context context;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private FragmentManager fm;

    private MarkerOptions myLocationMarkerOptions;
    private CircleOptions myLocationCircleOptions;
    private Marker myLocationMarker;
    private Circle myLocationCircle;

    private MarkerOptions locatorActualPosMarkerOptions;
    private CircleOptions locatorCircleOptions;
    private Marker locatorActualPosMarker;
    private Circle locatorCircle;
    private Marker arrowMarker;
    private MarkerOptions arrowMarkerOptions;

    /**
     * Kept from onCreate so the later onMapReady callback can tell a fresh start (null) from a
     * recreation and only load trip data on a fresh start.
     */
    private Bundle savedInstanceState;
    /**
     * While true, onPause neither stops tracking nor finishes the activity, so a permission or
     * settings dialog can cover the screen without closing the map.
     */
    private boolean permissionRequest = false;

    private Runnable updateRunnable;
    /**
     * Set in onResume; onPause adds the elapsed milliseconds to the stored foreground time, e.g.
     * resumed at 10 000 and paused at 100 000 adds 90 000.
     */
    private long startTime = 0;
    /**
     * Set true in onResume and false in onBackPressed, so onPause can treat a pause without a back
     * press as leaving the app and count a new launch.
     */
    private boolean exit = false;
    private String dayOfJourney;

    private ArrayList<HistoryItem> tripsList;
    private Bitmap pointIcon;
    private Bitmap pointIconStop;
    private Bitmap pointIconMyLocation;
    private Bitmap pointIconMyLocationNoAccuracy;
    private Bitmap pointIconNoAccuracy;
    private Bitmap pointIconIdle;
    private Config config;
    private RoutesIterator tripsIterator;
    /**
     * Bounds the camera is fitted to: the whole day's box from itemParent, or the selected trip's
     * box when zoom-full is off.
     */
    private LatLngBounds bbox;
    private RouteRowAdapter routeRowAdapter;
    private HorizontalRouteAdapter horizontalRouteAdapter;
    private boolean fromNotification = false;
    private HistoryItem item;
    /**
     * Zoom-full toggle: while true, the map stays fitted to the whole day and picking a trip does
     * not zoom to that trip.
     */
    private boolean isCheckedZoomFull = false;
    /**
     * True until the first camera placement, which jumps without animation; later placements
     * animate.
     */
    private boolean isFirst = true;
    /**
     * Lets only the first accurate location fix after enabling my-location zoom the camera;
     * cleared after that fix and reset when the button is toggled or an error turns tracking off.
     */
    private boolean isAutoZoomEnabled = true;

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    public static void setItemParent(HistoryItem item) {
        LargeMapActivity.itemParent = item;
    }

    /**
     * Cancels every task with interruption; tasks that already finished ignore the cancel. The
     * lists are not cleared, so they keep growing for the life of the activity.
     */
    private void clearAsyncTasks() {
        if (lastPositionAsyncTasks != null) {
            for (GetLocatorLastPosition task : lastPositionAsyncTasks) {
                task.cancel(true);
            }
        }
        if (addressAsyncTasks != null) {
            for (GetAddressFromLocation task : addressAsyncTasks) {
                task.cancel(true);
            }
        }
    }

    /**
     * Fills the info panel from the stored locator state. Move state 1 shows green moving, 2 shows
     * yellow idle, any other value except -1 shows blue not-moving, and -1 blanks the text and
     * image. It ends by starting a background address lookup whose result fills the address lines
     * later.
     */
    private void drawActualPositionInfo(Context context) {
        Config config = new Config(context);

        String movestate;
        int state = config.getLocatorMovestate();
        if (state != -1) {
            if (state == 1) {
                movestate = context.getString(R.string.moving_state);
                binding.ivLargeMapMovestate.setImageResource(R.drawable.movestate_moving);
                binding.tvLargeMapMovestate.setTextColor(getResources().getColor(R.color.green_color));
            } else if (state == 2) {
                movestate = context.getString(R.string.idle_state);
                binding.ivLargeMapMovestate.setImageResource(R.drawable.movestate_idle);
                binding.tvLargeMapMovestate.setTextColor(getResources().getColor(R.color.yellow));
            } else {
                movestate = context.getString(R.string.not_moving_state);
                binding.ivLargeMapMovestate.setImageResource(R.drawable.movestate_not_moving);
                binding.tvLargeMapMovestate.setTextColor(getResources().getColor(R.color.blue_color));
            }
        } else {
            movestate = "";
            binding.ivLargeMapMovestate.setImageResource(0);
        }
        binding.tvLargeMapMovestate.setText(movestate);

        String utcTime = config.getLocatorPositionTime();
        // The relative position time is skipped when opened from a notification. A conversion that
        // yields null or the text "null" leaves the previous text in place.
        if (!fromNotification) {
            String locatorPostTime = null;
            if (utcTime != null) {
                locatorPostTime = Utils.convertUtcToLocalFormattedDifferenceTime(utcTime);
            }
            if (locatorPostTime != null && !locatorPostTime.equals("null")) {
                binding.tvLargeMapPosTime.setText(locatorPostTime);
            }
        }

        binding.tvDemoLabel.setVisibility(config.getLocatorIsDemo() ? View.VISIBLE : View.GONE);

        double latitude = config.getLocatorPositionLat();
        double longitude = config.getLocatorPositionLng();
        // Both coordinates are formatted as degrees, minutes and seconds; the letter passed is the
        // hemisphere label the formatter gets for each axis.
        String latString = Utils.convertLatLngDoubleToDegreesMinSec(latitude, 'N');
        String lngString = Utils.convertLatLngDoubleToDegreesMinSec(longitude, 'E');
        String GeoBrackets = "(" + latString + "  " + lngString + ")";
        binding.tvLargeMapLatLng.setText(GeoBrackets);

        // Reverse geocoding uses the alternate decoder when the locator platform equals "M" in any
        // case. The task is registered so clearAsyncTasks can cancel it on pause.
        GetAddressFromLocation task = new GetAddressFromLocation(context, config.getLocatorApiKey(), latitude, longitude, "M".equalsIgnoreCase(config.getLocatorPlatform()));
        addressAsyncTasks.add(task);
        task.execute();
    }

    @SuppressLint("PotentialBehaviorOverride")
    private void drawActualPositionMarkerWithAccuracy(Config config, boolean forceDefaultZoom) {
        LatLng actualPosition = new LatLng(config.getLocatorPositionLat(), config.getLocatorPositionLng());
        if (!gpsTracker.isActive() || gpsTracker.getMyCurrentLocation() == null) {
            binding.largeMap.setPaddingTop(0);
            binding.largeMap.setPaddingBottom(0);
            if (mMap != null) {
                if (isFirst) {
                    int defaultZoom = getResources().getInteger(R.integer.default_zoom);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(actualPosition, defaultZoom));
                    isFirst = false;
                } else {
                    float currentZoom;
                    if (forceDefaultZoom) {
                        currentZoom = getResources().getInteger(R.integer.default_zoom);
                    } else {
                        currentZoom = mMap.getCameraPosition().zoom;
                    }
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(actualPosition, currentZoom));
                }
            }
        }

        int accuracy = config.getLocatorAccuracy();
        int mapIconSize = (int) context.getResources().getDimension(R.dimen.bitmap);

        if (locatorCircle != null) {
            locatorCircle.remove();
        }
        if (locatorActualPosMarker != null) {
            locatorActualPosMarker.remove();
        }
        if (arrowMarker != null) {
            arrowMarker.remove();
        }
        if (mMap != null) {
            int heading = config.getLocatorHeading();
            int moveState = config.getLocatorMovestate();

            // Icon choice: a moving locator with a known heading gets the moving icon built with
            // that heading, an idle one gets the idle icon, and any other state gets the stop
            // icon. When accuracy exceeds 3 m and its circle would be larger on screen than the
            // icon, the plain icon is used and an accuracy circle of that many metres is added.
            // Example: stopped with accuracy 40 m at a zoom where 40 m covers more pixels than the
            // icon, so a circle is drawn.
            if ((heading != -1) && (moveState == 1)) {
                Bitmap bitmapIconMove;
                bitmapIconMove = Utils.getIconMoving(activity, config.getLocatorIconBase(), config.getLocatorIconColor(), heading);

                locatorActualPosMarkerOptions = getMarker(actualPosition, bitmapIconMove, 0.5f);
            } else if (moveState == 2) {
                locatorActualPosMarkerOptions = getMarker(actualPosition, pointIconIdle, 0.5f);
            } else {
                if ((accuracy <= 3) || (!binding.largeMap.isAccuracyLargerThanIcon(accuracy, mapIconSize, mMap.getProjection()))) {
                    locatorActualPosMarkerOptions = getMarker(actualPosition, pointIconStop, 0.5f);
                } else {
                    locatorActualPosMarkerOptions = getMarker(actualPosition, pointIconNoAccuracy, 0.5f);
                    locatorCircleOptions = getLocatorCirclePolygon(actualPosition, accuracy);
                    locatorCircle = mMap.addCircle(locatorCircleOptions);
                }
            }


            locatorActualPosMarker = mMap.addMarker(locatorActualPosMarkerOptions);
        }
    }

    @SuppressLint("PotentialBehaviorOverride")
    private void drawPointMarkerOnMap(int counter, LatLng point, int opacity) {
        int lastPos = routeRowAdapter.getCount();
        SvgParser svgParserPointBlue = new SvgParser(R.drawable.ic_pin_blue);
        SvgParser svgParserPointGreen = new SvgParser(R.drawable.ic_pin_green);
        SvgParser svgParserPointRed = new SvgParser(R.drawable.ic_pin_red);

        SvgParser svgParser = svgParserPointBlue;
        if (counter == lastPos) {
            if (tripsList.get(tripsList.size() - 1).isEnded()) {
                svgParser = svgParserPointRed;
            } else {
                mMap.addMarker(getMarker(point, pointIcon, 0.5f));
                return;
            }
        } else if (counter <= 0) {
            svgParser = svgParserPointGreen;
        }
        Bitmap pointIcon = svgParser.getIconWithNumber(counter, opacity);

        mMap.addMarker(getMarker(point, pointIcon, 1.0f));
    }

    private void drawPointsMarkersOnMap() {
        // Summary end points of all trips are drawn faint at opacity 130. The selected trip's
        // start and end are then drawn fully opaque with counters number-1 and number; e.g. trip 3
        // draws counter 2 at its start and 3 at its end, and trip 1 draws counter 0, which is
        // green.
        Map<Integer, LatLng> summaryEndPoints = itemParent.getSummaryEndPoints();
        if (summaryEndPoints != null) {
            for (Map.Entry<Integer, LatLng> entry : summaryEndPoints.entrySet()) {
                drawPointMarkerOnMap(entry.getKey(), entry.getValue(), 130);
            }
        }
        if ((item != null) && (item.getEndPoint() != null)) {
            drawPointMarkerOnMap(item.getNumber() - 1, item.getStartPoint(), 255);
            drawPointMarkerOnMap(item.getNumber(), item.getEndPoint(), 255);
        }
    }

    /**
     * Clearing first removes every marker, circle and polyline, including the locator marker, so
     * the route view always starts from an empty map.
     */
    private void drawPolylinesAndMarkers() {
        mMap.clear();
        drawPolylinesOnMap();
        drawPointsMarkersOnMap();
    }

    private void drawPolylinesOnMap() {
        // All day polylines are drawn first, then the selected trip's polyline over them.
        for (PolylineOptions summaryPolyline : itemParent.getSummaryPolylines()) {
            Log.i("Polylineencoder", "summaryPolyline");
            mMap.addPolyline(summaryPolyline);
        }
        if ((item != null) && item.getPolyline() != null) {
            PolylineOptions polyline = item.getPolyline();
            mMap.addPolyline(polyline);
        }

        // One second later the selected trip's polyline is added once more, using whatever item is
        // selected at that moment.
        new Handler().postDelayed(() -> {
            if ((item != null) && item.getPolyline() != null) {
                PolylineOptions poly = item.getPolyline();
                mMap.addPolyline(poly);
            }
        }, 1000);
    }

    /**
     * Returns the localized "today" text when the UTC date falls on the same day as now after both
     * are cut to the start of the day, otherwise the short-month local date.
     */
    private String getDateString(String dateAbbr, Context context) {
        long timestamp = Utils.convertUtcStringDateToTimestamp(dateAbbr);
        if (Utils.getBeginningOfDayTimestamp(timestamp) == Utils.getBeginningOfDayTimestamp(System.currentTimeMillis())) {
            return getString(R.string.today);
        }
        return Utils.convertUtcToLocalDateShortMonth(dateAbbr, context);
    }

    /**
     * Accuracy circle around the locator; the radius is in metres, as CircleOptions expects, so it
     * scales with zoom.
     */
    private CircleOptions getLocatorCirclePolygon(LatLng location, int radius) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);
        circleOptions.radius(radius);
        circleOptions.fillColor(ContextCompat.getColor(context, R.color.marker_circle_fill));
        circleOptions.strokeColor(ContextCompat.getColor(context, R.color.marker_circle_stroke));
        circleOptions.strokeWidth(activity.getResources().getDimension(R.dimen.accuracy_width));
        return circleOptions;
    }

    /**
     * Shorthand with rotation 0 and z-index 100. Horizontal anchor is always the icon centre;
     * anchorV 0.5 centres the icon on the point and 1.0 puts its bottom edge there.
     */
    private MarkerOptions getMarker(LatLng pointLatLng, Bitmap icon, float anchorV) {
        return getMarker(pointLatLng, icon, anchorV, 0, 100);
    }

    private MarkerOptions getMarker(LatLng pointLatLng, Bitmap icon, float anchorV, float markerRotation, float zIndex) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(pointLatLng);
        markerOptions.anchor(0.5f, anchorV);
        markerOptions.rotation(markerRotation);
        markerOptions.zIndex(zIndex);
        // A null icon, left when icon building failed, leaves the map's default marker image.
        if (icon != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        return markerOptions;
    }

    /**
     * Shadow circle for the user's own location, filled but with a transparent stroke, radius in
     * metres.
     */
    private CircleOptions getMyLocationCirclePolygon(LatLng location, int radius) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);
        circleOptions.radius(radius);
        circleOptions.fillColor(getResources().getColor(R.color.my_loc_shadow));
        circleOptions.strokeColor(Color.TRANSPARENT);
        circleOptions.strokeWidth(activity.getResources().getDimension(R.dimen.accuracy_width));
        return circleOptions;
    }

    /**
     * Resets bbox to the whole day and redraws, then, when a trip is selected, shows the list and
     * zoom-full buttons. It zooms to the trip unless zoom-full is on, in which case the whole-day
     * bbox stays in effect.
     */
    private void loadOrRefreshRouteOnMap() {
        bbox = itemParent.getBbox();
        drawPolylinesAndMarkers();
        if (item != null) {
            binding.btLargeMapSwitchToList.setVisibility(View.VISIBLE);
            binding.btLargeMapZoomFull.setVisibility(View.VISIBLE);
            // With the vertical list open, the horizontal strip stays hidden so the two lists
            // never show together.
            if (binding.llLargeMapRoutesList.getVisibility() == View.VISIBLE) {
                binding.rvLargeMapHorizontalRoutesList.setVisibility(View.GONE);
            }
            if (!isCheckedZoomFull) {
                setZoomWithAnimation();
            }
        }
    }

    /**
     * Builds the map icons from the locator's icon base and colour. The colour is prefixed with
     * "#" for Color.parseColor, e.g. "00FF00" becomes "#00FF00". Any exception, such as a colour
     * that does not parse, is swallowed and leaves that icon unset, so getMarker falls back to the
     * default marker.
     */
    private void loadPointerIcons() {
        Bitmap bitmap = null;
        try {
            String iconBase = config.getLocatorIconBase();
            String iconColor = config.getLocatorIconColor();
            Bitmap icon = FcmUtils.drawableToBitmap(AppCompatResources.getDrawable(this, Utils.getLocatorIconDrawable(iconBase)));
            icon = Utils.tintImage(icon, Color.parseColor("#" + iconColor));
            icon = Utils.getCircularBitmapWithBorder(icon, (int) (context.getResources().getDimension(R.dimen.locator_icon_border)), getResources().getColor(R.color.loc_icon_border), activity);
            bitmap = icon;
        } catch (Exception ignored) {

        }

        int mapIconSize = (int) context.getResources().getDimension(R.dimen.bitmap);

        // Circular icon scaled to the plain bitmap size; the no-accuracy icon shares the same
        // bitmap.
        if (bitmap != null) {
            pointIcon = Bitmap.createScaledBitmap(bitmap, mapIconSize, mapIconSize, false);
        }
        pointIconNoAccuracy = pointIcon;


        bitmap = null;
        try {
            String iconBase = config.getLocatorIconBase();
            String iconColor = config.getLocatorIconColor();
            Bitmap icon = FcmUtils.drawableToBitmap(AppCompatResources.getDrawable(this, Utils.getLocatorIconDrawable(iconBase)));
            icon = Utils.tintImage(icon, Color.parseColor("#" + iconColor));
            icon = Utils.getCircularBitmapWithBorder(icon, (int) (context.getResources().getDimension(R.dimen.locator_icon_border)), getResources().getColor(R.color.loc_icon_border), activity);
            // The not-moving variant adds an outer shadow ring and is scaled to the larger shadow
            // size.
            icon = Utils.getCircularLocatorShadowIcon(icon, (int) (context.getResources().getDimension(R.dimen.locator_border)), getResources().getColor(R.color.loc_not_moving_border), activity);
            bitmap = icon;
        } catch (Exception ignored) {

        }

        int mapShadowIconSize = (int) context.getResources().getDimension(R.dimen.bitmap_with_shadow);

        if (bitmap != null) {
            pointIconStop = Bitmap.createScaledBitmap(bitmap, mapShadowIconSize, mapShadowIconSize, false);
        }

        bitmap = null;
        try {
            String iconBase = config.getLocatorIconBase();
            String iconColor = config.getLocatorIconColor();
            Bitmap icon = FcmUtils.drawableToBitmap(AppCompatResources.getDrawable(this, Utils.getLocatorIconDrawable(iconBase)));
            icon = Utils.tintImage(icon, Color.parseColor("#" + iconColor));
            icon = Utils.getCircularBitmapWithBorder(icon, (int) (context.getResources().getDimension(R.dimen.locator_icon_border)), getResources().getColor(R.color.loc_icon_border), activity);
            // The idle variant uses the same steps with the idle ring colour.
            icon = Utils.getCircularLocatorShadowIcon(icon, (int) (context.getResources().getDimension(R.dimen.locator_border)), getResources().getColor(R.color.loc_idle_border), activity);
            bitmap = icon;
        } catch (Exception ignored) {

        }
        if (bitmap != null) {
            pointIconIdle = Bitmap.createScaledBitmap(bitmap, mapShadowIconSize, mapShadowIconSize, false);
        }


        // The two eye icons for the user's own location: the small one is used with an accuracy
        // circle, the large one without.
        bitmap = Utils.getBitmap(this, R.drawable.location_eye);
        mapIconSize = (int) context.getResources().getDimension(R.dimen.bitmap_location_eye);
        if (bitmap != null) {
            pointIconMyLocation = Bitmap.createScaledBitmap(bitmap, mapIconSize, mapIconSize, false);
        }

        bitmap = Utils.getBitmap(this, R.drawable.location_eye_large);
        mapIconSize = (int) context.getResources().getDimension(R.dimen.bitmap_location_eye_large);
        if (bitmap != null) {
            pointIconMyLocationNoAccuracy = Bitmap.createScaledBitmap(bitmap, mapIconSize, mapIconSize, false);
        }
    }

    /**
     * Advances the iterator and keeps the map, both adapters and both list scroll positions on the
     * new trip; does nothing at the end or when no trips are loaded.
     */
    private void nextRoute() {
        if ((tripsIterator != null) && (tripsIterator.hasNext())) {
            setItem(tripsIterator.next());

            loadOrRefreshRouteOnMap();

            int selectedIndex = tripsIterator.getActualPosition();
            updateRoutesListView(selectedIndex);

            binding.lvLargeMapRoutesList.setSelection(selectedIndex);
            binding.rvLargeMapHorizontalRoutesList.smoothScrollToPosition(selectedIndex);
        }
    }

    /**
     * Inflates the layout, reads the notification flag, resets the stored map type to 200 and
     * attaches the map fragment. Everything that needs the map is deferred to onMapReady, which
     * may run after this method returns.
     */
    private void onCreateMethod() {
        binding = ActivityLargeMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;
        context = getApplicationContext();
        config = new Config(context);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fromNotification = extras.getBoolean("fromNotification");
        }
        config.setSelectedLargeMapType(200);

        binding.btBack.setOnClickListener(this::back);

        // The map fragment is created once per instance; loadFragment always runs so the fragment
        // is attached.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {
                    // Returning true consumes the tap, so the camera only pans to the marker and
                    // the map's default marker behaviour does not run.
                    googleMap.setOnMarkerClickListener(marker -> {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                        return true;
                    });


                    mMap = googleMap;
                    Utils.applyStyleToMap(LargeMapActivity.this, mMap);
                    // Map type codes: 200 normal, 201 hybrid, 203 terrain; any other value keeps
                    // the map's default. The value was set to 200 at the start of onCreateMethod.
                    if (config.getSelectedLargeMapType() == 200) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    } else if (config.getSelectedLargeMapType() == 201) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else if (config.getSelectedLargeMapType() == 203) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }


                    binding.btLargeMapType.setOnClickListener(v -> {
                        binding.btLargeMapType.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
                        ImageViewCompat.setImageTintList(binding.btLargeMapType, ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                        MapUtils.showMapTypeDialog(binding.btLargeMapType, mMap);
                    });


                    // Icons are built here because the marker drawing that follows needs them.
                    loadPointerIcons();



                    // Trip data is loaded only on a fresh start and only when extras are present;
                    // otherwise tripsList and both adapters stay null.
                    if (savedInstanceState == null) {
                        if (extras != null) {
                            dayOfJourney = extras.getString(ARG_DAY_OF_JOURNEY);
                            boolean hasDashcam = extras.getBoolean(ARG_HAS_DASHCAM, false);
                            binding.btLargeMapCreateMediaEvent.setVisibility(hasDashcam ? View.VISIBLE : View.GONE);

                            tripsList = Data.getLocatorDayTrips(dayOfJourney);
                            if (tripsList != null) {
                                tripsIterator = new RoutesIterator(tripsList);

                                binding.rvLargeMapHorizontalRoutesList.setRoutesIterator(tripsIterator);


                                // The first next() selects the first trip, and its index becomes
                                // the highlighted position.
                                if (tripsIterator.hasNext()) {
                                    setItem(tripsIterator.next());
                                }
                                selectedPosition = tripsIterator.getActualPosition();


                                // The vertical list shows the trips reversed, so list row p maps
                                // to trip index getLastPositionIndex() - p. Example: if that index
                                // is 4 for five trips, row 0 is trip 4 and row 4 is trip 0.
                                ArrayList<HistoryItem> listTrips = new ArrayList<>(tripsList);
                                Collections.reverse(listTrips);
                                routeRowAdapter = new RouteRowAdapter(activity, R.layout.route_row, listTrips);
                                binding.lvLargeMapRoutesList.setAdapter(routeRowAdapter);


                                binding.lvLargeMapRoutesList.setOnItemClickListener((parent, view, position, id) -> {
                                    HistoryItem item = (HistoryItem) parent.getItemAtPosition(position);
                                    setItem(item);
                                    if (tripsIterator != null) {
                                        tripsIterator.setActualPosition(tripsIterator.getLastPositionIndex() - position);
                                        loadOrRefreshRouteOnMap();
                                        int selectedIndex = tripsIterator.getLastPositionIndex() - position;
                                        updateRoutesListView(selectedIndex);
                                        binding.rvLargeMapHorizontalRoutesList.scrollToPosition(selectedIndex);
                                    }
                                });

                                // The horizontal strip was given the iterator through
                                // setRoutesIterator, so scrolling can move it. When scrolling
                                // stops and hasChanged reports a move, the new trip is selected
                                // and the vertical list is scrolled to the mirrored row.
                                binding.rvLargeMapHorizontalRoutesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (tripsIterator != null && tripsIterator.hasChanged()) {
                                            int selectedIndex = tripsIterator.getActualPosition();
                                            if (App.isEnabledLogcat()) {
                                                Log.i("RecyclerViewScroll", selectedIndex + "");
                                            }

                                            HistoryItem item = tripsList.get(selectedIndex);
                                            setItem(item);
                                            loadOrRefreshRouteOnMap();
                                            updateRoutesListView(selectedIndex);
                                            selectedIndex = tripsIterator.getLastPositionIndex() - selectedIndex;
                                            binding.lvLargeMapRoutesList.setSelection(selectedIndex);
                                        }
                                    }
                                });

                                // The horizontal strip is not reversed, so its index is used
                                // directly both in tripsList and in the iterator.
                                RouteItemClickListener listener = (view, index) -> {
                                    HistoryItem item = tripsList.get(index);
                                    setItem(item);
                                    if (tripsIterator != null) {
                                        tripsIterator.setActualPosition(index);
                                        loadOrRefreshRouteOnMap();
                                        updateRoutesListView(index);
                                    }
                                };
                                horizontalRouteAdapter = new HorizontalRouteAdapter(activity, tripsList, listener);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                                binding.rvLargeMapHorizontalRoutesList.setLayoutManager(layoutManager);
                                binding.rvLargeMapHorizontalRoutesList.setAdapter(horizontalRouteAdapter);
                            }
                        }
                    }

                    int margin = (int) getResources().getDimension(R.dimen.large_map_buttons_margin);

                    // Opening the vertical list plays the slide-up animation, then after 500 ms
                    // swaps the lists, highlights the button and refits the map 50 ms later so the
                    // new padding applies. Closing swaps the lists at once, refits after 50 ms,
                    // and after 500 ms hides the list again and refits once more.
                    binding.btLargeMapSwitchToList.setOnClickListener(v -> {
                        int visibility = binding.llLargeMapRoutesList.getVisibility();
                        if (visibility == View.GONE) {
                            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                            binding.llLargeMapRoutesList.startAnimation(slideUp);
                            new Handler().postDelayed(() -> {
                                binding.llLargeMapButtons.setPadding(0, 0, 0, 0);
                                binding.rvLargeMapHorizontalRoutesList.setVisibility(View.GONE);
                                binding.llLargeMapRoutesList.setVisibility(View.VISIBLE);
                                binding.btLargeMapSwitchToList.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
                                ImageViewCompat.setImageTintList(binding.btLargeMapSwitchToList, ColorStateList.valueOf(getResources().getColor(android.R.color.white)));

                                new Handler().postDelayed(() -> setZoomToMap(true), 50);
                            }, 500);

                        } else {
                            binding.llLargeMapButtons.setPadding(0, 0, 0, margin);
                            binding.rvLargeMapHorizontalRoutesList.setVisibility(View.VISIBLE);
                            binding.llLargeMapRoutesList.setVisibility(View.GONE);
                            Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                            binding.llLargeMapRoutesList.startAnimation(slideUp);
                            binding.btLargeMapSwitchToList.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_background)));
                            ImageViewCompat.setImageTintList(binding.btLargeMapSwitchToList, ColorStateList.valueOf(getResources().getColor(R.color.btn_foreground)));

                            new Handler().postDelayed(() -> {
                                binding.llLargeMapRoutesList.setVisibility(View.GONE);
                                binding.llLargeMapButtons.setPadding(0, 0, 0, margin);

                                new Handler().postDelayed(() -> setZoomToMap(true), 50);
                            }, 500);

                            new Handler().postDelayed(() -> {
                                setZoomToMap(true);
                            }, 50);
                        }
                    });

                    setBtZoomFullBackground(binding.btLargeMapZoomFull);
                    // Toggles zoom-full and picks the day or trip bounds. Only polylines are
                    // redrawn here; the numbered pins come back when zoomToBbox redraws everything
                    // 500 ms after the camera move.
                    binding.btLargeMapZoomFull.setOnClickListener(v -> {
                        isCheckedZoomFull = !isCheckedZoomFull;
                        setBtZoomFullBackground(binding.btLargeMapZoomFull);

                        if (isCheckedZoomFull) {
                            bbox = itemParent.getBbox();
                        } else if (item != null) {
                            bbox = item.getBbox();
                        }

                        mMap.clear();
                        drawPolylinesOnMap();


                        setZoomToMap(true);

                    });

                    binding.btLargeMapCreateMediaEvent.setOnClickListener(v -> {
                        Intent intent = new Intent(context, DashcamCreateMediaActivity.class);
                        intent.putExtra(ARG_DAY_OF_JOURNEY, dayOfJourney);
                        // The trip number passed on is the index in tripsList of the highlighted
                        // trip.
                        intent.putExtra("tripNumber", selectedPosition);
                        startActivity(intent);
                    });

                    // Route mode: shows the strip and the date chip, where the chip opens a
                    // calendar that reports back through changeDayOfJourney, then draws the
                    // selected trip.
                    if (itemParent != null) {
                        binding.rvLargeMapHorizontalRoutesList.setVisibility(View.VISIBLE);
                        binding.mcvChooseDate.setVisibility(View.VISIBLE);
                        binding.tvDate.setText(getDateString(dayOfJourney, context));
                        binding.mcvChooseDate.setOnClickListener(v -> {

                            CalendarFragment calendarFragment = new CalendarFragment();
                            calendarFragment.show(getSupportFragmentManager(), "datePicker");
                            calendarFragment.setDateSelected(dayOfJourney);
                            calendarFragment.setLargeMapActivity(LargeMapActivity.this);
                        });
                        loadOrRefreshRouteOnMap();

                    } else {
                        // Live mode: the screen stays on while the position is watched. The
                        // my-location button toggles GPS tracking; turning it off removes the
                        // user's marker and recentres on the locator at default zoom.
                        try {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception ignored) {

                        }
                        try {
                            binding.btLargeMapMyLocation.setVisibility(View.VISIBLE);
                            binding.btLargeMapMyLocation.setOnClickListener(v -> {
                                if (gpsTracker.isActive()) {
                                    gpsTracker.stopGPSTracking();
                                    binding.btLargeMapMyLocation.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_background)));
                                    ImageViewCompat.setImageTintList(binding.btLargeMapMyLocation, ColorStateList.valueOf(getResources().getColor(R.color.btn_foreground)));
                                    binding.llLargeMapMyLocPopup.setVisibility(View.GONE);
                                    removeMyLocationFromMap();
                                    drawActualPositionMarkerWithAccuracy(config, true);
                                } else {
                                    gpsTracker.setUpLocationUpdates();
                                    binding.btLargeMapMyLocation.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
                                    ImageViewCompat.setImageTintList(binding.btLargeMapMyLocation, ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
                                    binding.llLargeMapMyLocPopup.setVisibility(View.VISIBLE);
                                }
                                isAutoZoomEnabled = true;
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LatLng actualPosition = new LatLng(config.getLocatorPositionLat(), config.getLocatorPositionLng());
                        int zoom = getResources().getInteger(R.integer.default_zoom);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(actualPosition, zoom));

                        binding.llLargeMapButtons.setPadding(0, 0, 0, 0);

                        // Each run starts a new last-position fetch; GetLocatorLastPosition
                        // schedules the next run after a success, so the fetches form a chain
                        // rather than a fixed timer.
                        updateRunnable = () -> {

                            if (!fromNotification) {

                                GetLocatorLastPosition task = new GetLocatorLastPosition(context, config.getLocatorApiKey());
                                lastPositionAsyncTasks.add(task);
                                task.execute();
                            }
                        };

                        // Opened from a notification, no fetch is made: the stored position is
                        // drawn once after the map view has been laid out.
                        if (!fromNotification) {
                            handler.post(updateRunnable);
                        } else {


                            binding.largeMap.post(() -> {
                                binding.llLargeMapActualPosition.setVisibility(View.VISIBLE);
                                drawActualPositionMarkerWithAccuracy(config, false);
                                drawActualPositionInfo(context);
                            });
                        }

                    }

                }

            });

        }

        loadFragment(mapFragment);
    }

    /**
     * Mirror of nextRoute: steps back one trip and updates map, adapters and both scroll
     * positions; does nothing at the start.
     */
    private void previousRoute() {
        if ((tripsIterator != null) && (tripsIterator.hasPrevious())) {
            setItem(tripsIterator.previous());

            loadOrRefreshRouteOnMap();

            int selectedIndex = tripsIterator.getActualPosition();
            updateRoutesListView(selectedIndex);
            binding.lvLargeMapRoutesList.setSelection(selectedIndex);
            binding.rvLargeMapHorizontalRoutesList.smoothScrollToPosition(selectedIndex);

        }
    }

    /**
     * Removes the user's marker and circle and resets the distance text to the searching message.
     */
    private void removeMyLocationFromMap() {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        if (myLocationCircle != null) {
            myLocationCircle.remove();
        }
        setSearchingLocationTextOnGpsTracker();

    }

    /**
     * Checked state shows a blue background; unchecked shows the default button colours.
     */
    private void setBtZoomFullBackground(FloatingActionButton btZoomFull) {
        if (isCheckedZoomFull) {
            btZoomFull.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
            ImageViewCompat.setImageTintList(btZoomFull, ColorStateList.valueOf(getResources().getColor(R.color.btn_background)));
        } else {
            btZoomFull.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_background)));
            ImageViewCompat.setImageTintList(btZoomFull, ColorStateList.valueOf(getResources().getColor(R.color.btn_foreground)));
        }
    }

    private void setSearchingLocationTextOnGpsTracker() {
        binding.tvLargeMapMyLocDistance.setText(R.string.my_loc_searching);
        binding.tvLargeMapMyLocDistanceValue.setText("");
    }

    /**
     * Pads the map so the fitted bounds clear the overlays: the strip's height at the bottom and
     * the zoom button's height plus margin at the top while the strip is visible, otherwise no
     * padding. The bounds are then scaled and normalised by the map view. Any exception, including
     * a null bbox, is printed and the camera stays put.
     */
    private void setZoomToMap(boolean animate) {
        try {
            if (binding.rvLargeMapHorizontalRoutesList.getVisibility() == View.VISIBLE) {
                int bottomPadding = (int) context.getResources().getDimension(R.dimen.horizontal_list_height);
                binding.largeMap.setPaddingBottom(bottomPadding);
                if (App.isEnabledLogcat()) {
                    Log.i("setPaddingBottom", bottomPadding + " mapHeight: " + binding.largeMap.getHeight());
                }
                int topPadding = (int) context.getResources().getDimension(R.dimen.bt_zoom_full_height) + (int) context.getResources().getDimension(R.dimen.bt_zoom_full_margin);
                binding.largeMap.setPaddingTop(topPadding);
                if (App.isEnabledLogcat()) {
                    Log.i("setPaddingTop", topPadding + " mapHeight: " + binding.largeMap.getHeight());
                }
            } else {
                binding.largeMap.setPaddingBottom(0);
                binding.largeMap.setPaddingTop(0);
            }
            LatLngBounds scaledBbox = binding.largeMap.getScaledBoundingBox(bbox);
            scaledBbox = binding.largeMap.normalizeBoundingBox(scaledBbox);
            zoomToBbox(scaledBbox, animate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First placement posts a jump to the trip bounds on the next loop pass. Later placements pan
     * to the bounds centre and fit the trip with animation 500 ms later. With no bounds at all, a
     * no-routes dialog is shown and closes the activity when confirmed.
     */
    private void setZoomWithAnimation() {
        if (item != null) {
            bbox = item.getBbox();
        }
        if (bbox != null) {
            if (isFirst) {
                new Handler().post(() -> {
                    if (item != null) {
                        bbox = item.getBbox();
                    }
                    setZoomToMap(false);
                });
            } else {
                LatLng center = bbox.getCenter();
                mMap.animateCamera(CameraUpdateFactory.newLatLng(center));
                new Handler().postDelayed(() -> {
                    if (item != null) {
                        bbox = item.getBbox();
                    }
                    setZoomToMap(true);
                }, 500);
            }
        } else {
            IkolAlerter.showDialog(activity, getString(R.string.no_routes), (dialog, which) -> finish());
        }
        if (isFirst) {
            isFirst = false;
        }
    }

    /**
     * Non-cancelable dialog, so the user must press OK and the callback always decides what
     * happens next.
     */
    private void showAlertDialog(String message, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getText(R.string.ok), ok)
                .show();
    }

    /**
     * Resets my-location UI after a permission or settings failure: the button colours reset at
     * once, and after OK the popup and user marker go away and the locator is redrawn.
     */
    private void turnOffMyLocationDueToError(String message) {
        showAlertDialog(message, (dialog, which) -> {
            binding.llLargeMapMyLocPopup.setVisibility(View.GONE);
            removeMyLocationFromMap();
            drawActualPositionMarkerWithAccuracy(config, false);
            isAutoZoomEnabled = true;
        });
        binding.btLargeMapMyLocation.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_background)));
        ImageViewCompat.setImageTintList(binding.btLargeMapMyLocation, ColorStateList.valueOf(getResources().getColor(R.color.btn_foreground)));
    }

    /**
     * Stores the index read through getSelectedPosition and makes both lists redraw their rows.
     * Both adapters must exist, so this only works after trip data has loaded.
     */
    private void updateRoutesListView(int selectedIndex) {
        selectedPosition = selectedIndex;
        routeRowAdapter.notifyDataSetChanged();
        horizontalRouteAdapter.notifyDataSetChanged();
    }

    /**
     * Fits the camera to the bounds with the padding dimension, animated or not. Half a second
     * later, in route mode, the whole map is redrawn so pins removed by a preceding clear
     * reappear. Camera errors, such as bounds applied before layout, are ignored.
     */
    private void zoomToBbox(LatLngBounds bbox, boolean animate) {
        try {
            int padding = (int) getResources().getDimension(R.dimen.large_map_padding);
            if (animate) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bbox, padding));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bbox, padding));
            }
            binding.largeMap.postDelayed(() -> {
                try {
                    if (itemParent != null) {
                        drawPolylinesAndMarkers();
                    }
                } catch (Exception ignored) {

                }
            }, 500);

        } catch (Exception ignored) {

        }
    }

    /**
     * Pads top and bottom by the info panel height so the fitted bounds stay in the visible
     * middle, then fits with animation.
     */
    private void zoomToBboxWithShiftAnimation(LatLngBounds bbox) {
        int height = (int) getResources().getDimension(R.dimen.actual_position_info_height);
        binding.largeMap.setPaddingBottom(height);
        binding.largeMap.setPaddingTop(height);

        bbox = binding.largeMap.getScaledBoundingBox(bbox);
        zoomToBbox(bbox, true);
    }

    /**
     * Click handler for the back button, routed through the same back logic as the system key.
     */
    public void back(View v) {
        onBackPressed();
    }

    @SuppressLint("PotentialBehaviorOverride")
    public void changeDayOfJourney(String dayOfJourney) {
        this.dayOfJourney = dayOfJourney;
        binding.tvDate.setText(getDateString(dayOfJourney, context));
        tripsList = Data.getLocatorDayTrips(this.dayOfJourney);
        if (tripsList != null) {

            tripsIterator = new RoutesIterator(tripsList);

            binding.rvLargeMapHorizontalRoutesList.setRoutesIterator(tripsIterator);

            if (tripsIterator.hasNext()) {
                setItem(tripsIterator.next());
            }
            selectedPosition = tripsIterator.getActualPosition();

            ArrayList<HistoryItem> listTrips = new ArrayList<>(tripsList);
            Collections.reverse(listTrips);
            routeRowAdapter = new RouteRowAdapter(activity, R.layout.route_row, listTrips);
            binding.lvLargeMapRoutesList.setAdapter(routeRowAdapter);

            binding.lvLargeMapRoutesList.setOnItemClickListener((parent, view, position, id) -> {
                HistoryItem item = (HistoryItem) parent.getItemAtPosition(position);
                setItem(item);
                if (tripsIterator != null) {
                    tripsIterator.setActualPosition(tripsIterator.getLastPositionIndex() - position);
                    loadOrRefreshRouteOnMap();
                    int selectedIndex = tripsIterator.getLastPositionIndex() - position;
                    updateRoutesListView(selectedIndex);
                    binding.rvLargeMapHorizontalRoutesList.scrollToPosition(selectedIndex);
                }
            });

            binding.rvLargeMapHorizontalRoutesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (tripsIterator != null && tripsIterator.hasChanged()) {
                        int selectedIndex = tripsIterator.getActualPosition();
                        if (App.isEnabledLogcat()) {
                            Log.i("RecyclerViewScroll", selectedIndex + "");
                        }

                        HistoryItem item = tripsList.get(selectedIndex);
                        setItem(item);
                        loadOrRefreshRouteOnMap();
                        updateRoutesListView(selectedIndex);
                        selectedIndex = tripsIterator.getLastPositionIndex() - selectedIndex;
                        binding.lvLargeMapRoutesList.setSelection(selectedIndex);
                    }
                }
            });

            RouteItemClickListener listener = (view, index) -> {
                HistoryItem item = tripsList.get(index);
                setItem(item);
                if (tripsIterator != null) {
                    tripsIterator.setActualPosition(index);
                    loadOrRefreshRouteOnMap();
                    updateRoutesListView(index);
                }
            };
            horizontalRouteAdapter = new HorizontalRouteAdapter(activity, tripsList, listener);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            binding.rvLargeMapHorizontalRoutesList.setLayoutManager(layoutManager);
            binding.rvLargeMapHorizontalRoutesList.setAdapter(horizontalRouteAdapter);

        }

        loadOrRefreshRouteOnMap();
    }

    public boolean getPermissionRequestLock() {
        return permissionRequest;
    }

    /**
     * Replaces the map container with the fragment and puts the transaction on the back stack, so
     * the stack holds one entry for the map; skipped while finishing to avoid committing on a
     * closing activity.
     */
    public void loadFragment(SupportMapFragment fragment) {
        Log.i("LargeMap", "loadFragment");
        if (!isFinishing()) {
            fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.largeMap, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result of the location settings dialog: the lock is released, and updates start on OK;
        // otherwise my-location is turned off with an error.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            setPermissionRequestLock(false);
            if (resultCode == Activity.RESULT_OK) {
                gpsTracker.startLocationUpdates();
            } else {
                turnOffMyLocationDueToError(getString(R.string.cannot_show_distance_to_locator));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing exit keeps the following onPause from counting this as leaving the app. One
        // back-stack entry is the map itself, so with one or none the activity finishes; otherwise
        // the top entry is popped and the map fragment removed.
        exit = false;
        if (fm == null || fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fm.popBackStack();
            try {
                removeFragment(mapFragment);
                mapFragment.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (itemParent != null) {
                binding.rvLargeMapHorizontalRoutesList.setVisibility(View.VISIBLE);
                boolean zoomFull = isCheckedZoomFull;
                isCheckedZoomFull = true;
                loadOrRefreshRouteOnMap();
                isCheckedZoomFull = zoomFull;
                bbox = itemParent.getBbox();
                binding.largeMap.postDelayed(() -> setZoomToMap(false), 100);
            } else if (!fromNotification) {
                LatLng actualPosition = new LatLng(config.getLocatorPositionLat(), config.getLocatorPositionLng());
                int zoom = getResources().getInteger(R.integer.default_zoom);
                if (mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(actualPosition, zoom));
                }
                updateRunnable = () -> {

                    GetLocatorLastPosition task = new GetLocatorLastPosition(context, config.getLocatorApiKey());
                    lastPositionAsyncTasks.add(task);
                    task.execute();
                };
                handler.post(updateRunnable);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // The status bar is made translucent on API 21 and above after the layout is set.
        onCreateMethod();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        long stop = System.currentTimeMillis();
        if (config == null) {
            config = new Config(context);
        }

        if (exit) {
            if (App.isEnabledLogcat()) {
                Log.i("HomeButton", "Home button is pressed");
            }
            config.setCurrentSessionTimeMillis(0);
            config.increaseLaunchCount();
            config.addToForegroundTimeMillis(stop - startTime);
        } else {
            if (startTime > 0) {
                config.addToForegroundTimeMillis(stop - startTime);
                config.addToCurrentSessionTimeMillis(stop - startTime);
            }
        }

        if (!getPermissionRequestLock()) {
            gpsTracker.stopGPSTracking();
            handler.removeCallbacks(updateRunnable);
            clearAsyncTasks();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            // Success needs exactly two results, both granted; anything else, including a
            // cancelled request with no results, turns my-location off with an error.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                setPermissionRequestLock(false);
                gpsTracker.setUpLocationUpdates();
            } else {
                setPermissionRequestLock(false);
                turnOffMyLocationDueToError(getString(R.string.permissions_not_granted));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        exit = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void removeFragment(SupportMapFragment fragment) {
        if (!isFinishing()) {
            fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

    }

    /**
     * Only sets the selected trip; callers redraw and update the iterator themselves.
     */
    public void setItem(HistoryItem item) {
        this.item = item;
    }

    public void setPermissionRequestLock(boolean value) {
        permissionRequest = value;
    }

    /**
     * Handles a location fix from the GPS tracker. Fixes with accuracy of 50 m or worse only show
     * the searching text. Otherwise the user's marker is redrawn and the distance to the stored
     * locator position is shown, e.g. 1234 m is divided to 1.234 and passed to
     * Utils.roundOneDecimal before " km" is appended, while 870 m shows "870 m".
     */
    public void showMyLocAndDistToLocator(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        int accuracy = (int) location.getAccuracy();
        if (accuracy < 50) {
            removeMyLocationFromMap();
            LatLng myLocation = new LatLng(lat, lng);

            int bottomPadding = (int) context.getResources().getDimension(R.dimen.my_location_bottom_padding);
            int topPadding = (int) context.getResources().getDimension(R.dimen.my_location_padding);
            binding.largeMap.setPaddingBottom(bottomPadding);
            binding.largeMap.setPaddingTop(topPadding);
            Config config = new Config(context);
            double locatorLat = config.getLocatorPositionLat();
            double locatorLng = config.getLocatorPositionLng();

            LatLng locatorPosition = new LatLng(locatorLat, locatorLng);
            int distance = Utils.distanceInMeters(locatorLat, locatorLng, location.getLatitude(), location.getLongitude());
            String distanceString;
            if (distance >= 1000) {
                distanceString = Utils.roundOneDecimal(((double) distance) / 1000.0) + " km";
            } else {
                distanceString = distance + " m";
            }

            binding.tvLargeMapMyLocDistance.setText(R.string.distance_from_locator);
            binding.tvLargeMapMyLocDistanceValue.setText(distanceString);

            // On the first good fix the bounds are built from both points plus the locator
            // mirrored through the user. Example: user at (50, 14) and locator at (51, 15) give a
            // mirror at (49, 13), so the box spans 49–51 and 13–15 with the user at its centre. A
            // mirror beyond valid latitude or longitude is left out.
            if (isAutoZoomEnabled) {
                ArrayList<LatLng> listLatLng = new ArrayList<>();
                listLatLng.add(myLocation);
                listLatLng.add(locatorPosition);

                // Point mirrored around my location, so that my location ends up in the middle of the bounds
                LatLng mirror = new LatLng(2 * lat - locatorLat, 2 * lng - locatorLng);
                if (!((mirror.latitude > 90) || (mirror.latitude < -90) || (mirror.longitude > 180) || (mirror.longitude < -180))) {
                    listLatLng.add(mirror);
                }

                LatLngBounds bbox = MapUtils.calculateBbox(listLatLng);
                zoomToBboxWithShiftAnimation(bbox);
                // After 800 ms, if the fit ended at the map's minimum zoom, the camera recentres
                // on the user at that zoom instead.
                new Handler().postDelayed(() -> {
                    try {
                        float currentZoom = mMap.getCameraPosition().zoom;
                        float minZoom = mMap.getMinZoomLevel();
                        if (currentZoom == minZoom) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, mMap.getMinZoomLevel()));
                        }
                    } catch (Exception ignored) {

                    }
                }, 800);
                isAutoZoomEnabled = false;
            }


            int myLocationSize = (int) context.getResources().getDimension(R.dimen.bitmap_location_eye_large);


            // Same rule as the locator: at most 3 m, or a circle no larger than the icon, uses the
            // large eye icon alone; otherwise the small eye with a shadow circle of that many
            // metres.
            if ((accuracy <= 3) || (!binding.largeMap.isAccuracyLargerThanIcon(accuracy, myLocationSize, mMap.getProjection()))) {
                myLocationMarkerOptions = getMarker(myLocation, pointIconMyLocationNoAccuracy, 0.5f);
            } else {
                myLocationMarkerOptions = getMarker(myLocation, pointIconMyLocation, 0.5f);
                myLocationCircleOptions = getMyLocationCirclePolygon(myLocation, accuracy);
                myLocationCircle = mMap.addCircle(myLocationCircleOptions);
            }

            myLocationMarker = mMap.addMarker(myLocationMarkerOptions);
            binding.largeMap.invalidate();

        } else {
            setSearchingLocationTextOnGpsTracker();
        }
    }

    /**
     * Reverse-geocodes one coordinate pair in the background and fills the two address lines. The
     * API key captured at creation is compared with the current one on completion, so an address
     * for a locator no longer selected is discarded.
     */
    private class GetAddressFromLocation extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final double lat;
        private final double lng;
        private final boolean decodeUsingOSM;
        private String address;
        private final String apikey;

        public GetAddressFromLocation(Context context, String apikey, double lat, double lng, boolean decodeUsingOSM) {
            this.context = context;
            this.apikey = apikey;
            this.lat = lat;
            this.lng = lng;
            this.decodeUsingOSM = decodeUsingOSM;
        }

        /**
         * A permission error from the first decoder triggers one retry with the alternate decoder;
         * if that retry fails too, its exception is returned. Other listed failures are returned
         * directly, and null means success.
         */
        protected Exception doInBackground(String... urls) {
            try {
                address = Data.getAddressFromLocation(lat, lng, context, decodeUsingOSM);
            } catch (UserPermissionException e) {
                try {
                    address = Data.getAddressFromLocation(lat, lng, context, true);
                } catch (Exception ex) {
                    return ex;
                }
            } catch (WrongCoordinatesException | NoAuthorizationException | CouldNotDecodeCoordinatesException e) {
                return e;
            }
            return null;
        }

        protected void onPostExecute(Exception result) {
            // No authorization signs the user out; permission, coordinate and decoding errors each
            // show a red short toast.
            if (result != null) {
                if (result instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if (result instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (result instanceof WrongCoordinatesException) {
                    IkolAlerter.showToast(context, getString(R.string.wrong_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (result instanceof CouldNotDecodeCoordinatesException) {
                    IkolAlerter.showToast(context, getString(R.string.could_not_decode_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                try {
                    Config config = new Config(context);
                    if (apikey != null && (config.getLocatorApiKey() != null) && apikey.equals(config.getLocatorApiKey())) {
                        config.setLocatorActualAddress(address);
                        if ((address != null) && (!address.equals("null")) && (!address.equals(""))) {
                            // The address is expected as two parts joined by ",\n": street first,
                            // then city. Text without that separator has no second part, and the
                            // resulting exception is printed by the catch below.
                            String[] addressArr = address.split(",\n");
                            binding.tvLargeMapAddress.setText(addressArr[0]);
                            binding.tvLargeMapAddressCity.setText(addressArr[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the locator's last position into the stored config in the background, then redraws
     * marker and info. A success schedules the next run of updateRunnable in 60 000 ms; failures
     * are not rescheduled.
     */
    private class GetLocatorLastPosition extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String apikey;
        private final Config config;

        public GetLocatorLastPosition(Context context, String apikey) {
            this.context = context;
            this.apikey = apikey;
            this.config = new Config(context);
        }

        protected Exception doInBackground(String... urls) {

            try {
                Data.loadLocatorLastPosition(context, apikey);
            } catch (NoAuthorizationException | NoLastPositionException | RequestFailedException | NoPaymentException e) {
                return e;
            }

            return null;
        }

        protected void onPostExecute(Exception result) {
            if (result != null) {
                if (result instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(context).execute();
                } else if ((result instanceof NoPaymentException)) {
                    activity.finish();
                }
            } else {
                // The redraw is posted to the map view so it runs after layout, and only when the
                // key still matches the selected locator.
                if ((apikey != null) && (config != null) && (config.getLocatorApiKey() != null) && apikey.equals(config.getLocatorApiKey())) {
                    binding.largeMap.post(() -> {

                        LargeMapActivity.this.drawActualPositionMarkerWithAccuracy(config, false);
                        LargeMapActivity.this.drawActualPositionInfo(context);
                    });

                }
                // Removing pending callbacks first keeps at most one scheduled run, even when
                // several chains overlap.
                handler.removeCallbacks(updateRunnable);
                handler.postDelayed(updateRunnable, 1000 * 60);
            }
        }

        @Override
        protected void onPreExecute() {
            binding.llLargeMapActualPosition.setVisibility(View.VISIBLE);
            if ((apikey != null) && (config != null) && (config.getLocatorApiKey() != null) && apikey.equals(config.getLocatorApiKey())) {

                binding.largeMap.post(() -> {
                    LargeMapActivity.this.drawActualPositionMarkerWithAccuracy(config, false);
                    LargeMapActivity.this.drawActualPositionInfo(context);
                });

            }
        }
    }
}
