/*
 * Shows one day of a vehicle's trips on a map next to a timeline slider of dashcam snapshot
 * frames, and lets the user request a manual recording for the moment under the slider. When the
 * map becomes ready, a day is chosen and GetLocatorTrips loads that day's trips into the view
 * model. The trips observer then starts one or more GetMediaSnapshotFrames requests per trip and
 * one GetMediaEvents request for the whole day, and redraws the map. Snapshot frames accumulate in
 * the view model, and its observer calls updateInfos, which ties the slider position to the
 * current snapshot, trip, image, camera and address. Map markers and the snapshot image move the
 * slider by seeking it, and a local broadcast marks a created event as ready on the slider.
 */
package com.galderia.tracker.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityDashcamCreateMediaBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.EventTriggerType;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.LocatorMediaEventsResponse;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.MediaSnapshot;
import com.galderia.tracker.datatypes.Pagination;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.EventCannotBeRecreatedException;
import com.galderia.tracker.exceptions.EventSnapshotAssignedException;
import com.galderia.tracker.exceptions.ExceededHistoryException;
import com.galderia.tracker.exceptions.IncorrectEventMediaSourcesException;
import com.galderia.tracker.exceptions.IncorrectEventMovieLengthException;
import com.galderia.tracker.exceptions.IncorrectEventNotificationStatusException;
import com.galderia.tracker.exceptions.IncorrectEventPriorityException;
import com.galderia.tracker.exceptions.IncorrectEventSourceSnapshotException;
import com.galderia.tracker.exceptions.IncorrectEventTimeException;
import com.galderia.tracker.exceptions.IncorrectEventTypeException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.MediumEventCreationException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoContractException;
import com.galderia.tracker.exceptions.NoInternetException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.NoTripsException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.SelectedDateSpanIsTooLargeException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.fragments.CalendarFragment;
import com.galderia.tracker.fragments.DashcamVideoPlayFragment;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.SvgParser;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;
import com.galderia.tracker.viewmodels.DashcamCreateMediaActivityViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The day, trip number, trips, snapshots and current snapshot live in the view model and survive
 * recreation; the fields below hold only per-instance map, icon, timing and task state.
 */
public class DashcamCreateMediaActivity extends AppCompatActivity {

    /**
     * Extra key for a day timestamp when opening DashcamListActivity, and also the key for the
     * event date inside the ready broadcast's bundle.
     */
    public static final String ARG_DATE = "date";
    /**
     * Key for the media event code inside the ready broadcast's bundle.
     */
    public static final String ARG_MEDIA_EVENT_CODE = "mediaEventCode";
    /**
     * Optional incoming extra with a UTC date string for the day to open; when it is absent, the
     * current day is shown.
     */
    public static final String ARG_DAY_OF_JOURNEY = "dayOfJourney";
    /**
     * Incoming extra read only together with ARG_DAY_OF_JOURNEY; it is a zero-based index into
     * that day's trip list.
     */
    public static final String ARG_TRIP_NUMBER = "tripNumber";
    /**
     * Null until the asynchronous map callback fires, so every drawing method checks it before
     * use.
     */
    private GoogleMap mMap;
    /**
     * Icon for the end point of an unfinished last trip; it stays null if its tint color or
     * drawable cannot be loaded, and the marker then gets the default icon.
     */
    private Bitmap locatorIcon;
    /**
     * Scaled in loadPointerIcons; the inactive icon is two thirds the size of the other two.
     */
    private Bitmap snapshotIconActive, snapshotIconInactive, snapshotIconCurrentTrip;
    private Context context;
    private Config config;
    /**
     * Set on each resume and used in onPause to measure time on this screen; zero means no resume
     * has happened yet.
     */
    private long startTime = 0;
    /**
     * True from onResume until a back press; onPause reads it to tell a back navigation from any
     * other pause.
     */
    private boolean exit = false;
    /**
     * Kept so that a newer lookup, or onPause, can cancel the lookup still running.
     */
    private GetAddressFromLocation addressAsyncTask;
    /**
     * Debounces address lookups; it is cleared when a new lookup is scheduled, when the day
     * changes and when the activity is destroyed.
     */
    private final Handler addressHandler = new Handler();
    /**
     * Holds at most one pending delayed polyline draw, because each draw cancels the previous one
     * before posting.
     */
    private final Handler polylineHandler = new Handler();
    /**
     * Static, so it outlives a single instance; initReceiver unregisters whatever it held before
     * assigning a new receiver.
     */
    private static BroadcastReceiver mediaEventReadyReceiver;
    private ActivityDashcamCreateMediaBinding binding;
    private DashcamCreateMediaActivityViewModel viewModel;
    /**
     * Allows one slider step per touch gesture on the snapshot image; it is re-armed on finger up.
     */
    private boolean allowSnapshotScrollGesture = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateMethod();

        // The translucent status flag is set after the layout is built, and only on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @SuppressLint("PotentialBehaviorOverride")
    private void onCreateMethod() {
        binding = ActivityDashcamCreateMediaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        config = new Config(this);

        // Extras can be null when the activity starts without any; the map callback checks for
        // that before reading the day.
        Bundle extras = getIntent().getExtras();

        viewModel = new ViewModelProvider(this).get(DashcamCreateMediaActivityViewModel.class);
        // Runs whenever a new trip list is set, and again when the observer re-attaches after
        // recreation. A stored trip number out of range, for example 4 with a three-trip list, is
        // reset before the list is indexed.
        viewModel.getTripsList().observe(this, trips -> {
            if (trips == null || trips.isEmpty()) return;
            if (viewModel.getTripNumber() >= trips.size()) viewModel.resetTripNumber();
            HistoryItem item = trips.get(viewModel.getTripNumber());
            viewModel.setItem(item);
            binding.sliderView.setTripsList(trips, viewModel.getTripNumber());
            LatLng startPoint = item.getStartPoint();
            if (startPoint != null) {
                // The camera jumps to the trip start only if the map is already ready; otherwise
                // it is left unmoved here.
                float zoom = getResources().getInteger(R.integer.default_zoom);
                if (mMap != null) mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, zoom));
            }
            // Snapshot requests for every trip of the day start first, then the day's manual media
            // events are fetched, then the whole map is redrawn with the selected trip
            // highlighted.
            getSnapshotFramesForTrips(trips);
            getManualMediaEventsForDay();
            drawPolylinesAndMarkers();
            // The stored trip number follows the slider, so a replayed list keeps the selected
            // trip. Picking another day resets it, so that day's list opens on the first trip.
        });
        // Fires on every change of the accumulated snapshot list, so markers are drawn again and
        // the slider-linked panel is refreshed for each arriving batch.
        viewModel.getSnapshots().observe(this, snapshots -> {
            drawSnapshotMarkers();
            updateInfos();
        });

        // Cleared before the observer attaches, so a refresh fetch only follows a later true
        // value.
        viewModel.setShouldRefresh(false);

        viewModel.shouldRefresh().observe(this, shouldRefresh -> {
            if (shouldRefresh) getManualMediaEventsForDay();
        });

        binding.btBack.setOnClickListener(view -> onBackPressed());

        // The slider is paused before leaving. The list screen receives the current day as a
        // timestamp and the onlyRemote flag set to true.
        binding.btCamera.setOnClickListener(view -> {
            binding.sliderView.performPause();
            Intent intent = new Intent(context, DashcamListActivity.class);
            intent.putExtra(ARG_DATE, Utils.convertUtcStringDateToTimestamp(viewModel.getCurrentDay()));
            intent.putExtra("onlyRemote", true);
            startActivity(intent);
        });

        // The picker opens on the current day and passes a chosen date to changeDayOfSnapshots,
        // which reloads trips for that day.
        binding.btCalendar.setOnClickListener(v -> {
            binding.sliderView.performPause();
            CalendarFragment dialog = new CalendarFragment();
            dialog.show(getSupportFragmentManager(), "datePicker");
            dialog.setDateSelected(viewModel.getCurrentDay());
            dialog.setDateSelectedListener(this::changeDayOfSnapshots);
        });

        binding.btSwitchCamera.setOnClickListener(view -> {
            // Toggles between the front and back camera and reloads the image of the current
            // snapshot; loadSnapshotImage falls back to the back image when the front URL is
            // empty.
            viewModel.setCurrentlyDisplayedThumbnail(viewModel.getCurrentlyDisplayedThumbnail() == DashcamDirection.front ? DashcamDirection.back : DashcamDirection.front);
            loadSnapshotImage(viewModel.getCurrentSnapshot());
        });

        // Every slider change recomputes the panel, snapshot, trip and map through updateInfos.
        binding.sliderView.setSliderChangeListener((slider, value) -> updateInfos());

        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distanceX as previous minus current x, so a positive
                // value means the finger moved left, and that steps the slider right. Only the
                // first scroll event of a gesture moves the slider; later events are ignored until
                // ACTION_UP.
                if (!allowSnapshotScrollGesture) return true;
                allowSnapshotScrollGesture = false;
                if (distanceX > 0) binding.sliderView.seekRight(true);
                else binding.sliderView.seekLeft();
                return true;
            }
        });

        // The detector sees every event, and returning true keeps the whole gesture on this view.
        // The flag is re-armed on finger up, after the detector has handled that event.
        binding.ivSnapshot.setOnTouchListener((view, motionEvent) -> {
            gestureDetector.onTouchEvent(motionEvent);
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) allowSnapshotScrollGesture = true;
            return true;
        });

        // Replaces any earlier player in the container with one for the media event under the
        // slider, showing the camera side currently selected for thumbnails.
        binding.btnViewRecording.setOnClickListener(view -> {
            binding.sliderView.performPause();
            String mediaEventCode = binding.sliderView.getMediaEventCodeForCurrentValue();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(binding.playerContainer.getId(), DashcamVideoPlayFragment.newInstance(mediaEventCode, viewModel.getCurrentlyDisplayedThumbnail()))
                    .commit();
        });

        binding.btnSave.setOnClickListener(view -> {
            binding.sliderView.performPause();
            // A zero or negative slider timestamp means there is no position, and no request is
            // made.
            long time = binding.sliderView.getCurrentTimestamp();
            if (time > 0) {
                // The time is sent as a UTC string, with the locator contract code passed as the
                // key argument.
                CreateMediaEvent createMedEvent = new CreateMediaEvent(context, config.getLocatorContractCode(), Utils.formatDateUTC(time));
                createMedEvent.execute();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.large_map);
        if (mapFragment != null) {
            // The first trip load starts inside this callback, so on a fresh start mMap is set
            // before any trips arrive.
            mapFragment.getMapAsync(googleMap -> {

                // Snapshot markers carry their frame timestamp as a tag; clicking one seeks the
                // slider there and pans the map without changing zoom. Pin markers have no tag, so
                // the cast throws and the click is only logged. Returning true stops the map's
                // default marker-click behaviour.
                googleMap.setOnMarkerClickListener(marker -> {
                    try {
                        long time = (long) marker.getTag();
                        binding.sliderView.seekTo(time);
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), googleMap.getCameraPosition().zoom));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                });
                mMap = googleMap;

                // The same padding at top and bottom keeps camera targets inset equally from both
                // edges.
                int padding = (int) context.getResources().getDimension(R.dimen.dashcam_map_offset);
                mMap.setPadding(0, padding, 0, padding);

                Utils.applyStyleToMap(this, mMap);
                // A day already held by the view model, as after recreation, is kept, and the
                // extras are not read again.
                if (Utils.isNullOrEmpty(viewModel.getCurrentDay())) {
                    if (extras == null || extras.getString(ARG_DAY_OF_JOURNEY) == null) {
                        // Without a day extra, the beginning of the current day is stored as a UTC
                        // string.
                        long startDayTime = Utils.getBeginningOfDayTimestamp(System.currentTimeMillis());
                        viewModel.setCurrentDay(Utils.formatDateUTC(startDayTime));
                    } else {
                        viewModel.setCurrentDay(extras.getString(ARG_DAY_OF_JOURNEY));
                        viewModel.setTripNumber(extras.getInt(ARG_TRIP_NUMBER));
                    }
                    // Trip numbers are stored zero-based and shown one-based, so index 0 shows
                    // route 1.
                    setRouteNumber(viewModel.getTripNumber() + 1);
                }
                String selectedDay = viewModel.getCurrentDay();
                binding.tvDate.setText(getDateString(selectedDay, context));
                //load trips only once
                if (viewModel.getTripsList().getValue() == null) {
                    // Pending address lookups are dropped before the new day's trips load.
                    addressHandler.removeCallbacksAndMessages(null);
                    // The request covers the whole selected day, from its beginning to its ending
                    // timestamp as computed by Utils.
                    String startTime = Utils.formatDateUTC(Utils.getBeginningOfDayTimestamp(Utils.convertUtcStringDateToTimestamp(selectedDay)));
                    String stopTime = Utils.formatDateUTC(Utils.getEndingOfDayTimestamp(Utils.convertUtcStringDateToTimestamp(selectedDay)));
                    GetLocatorTrips getLocatorTrips = new GetLocatorTrips(this, startTime, stopTime);
                    getLocatorTrips.execute();
                }
            });
        }
        // The icons are built here, before the trip load started in the map callback can return
        // and draw markers.
        loadPointerIcons();
        initReceiver();
    }

    /**
     * Shows the one-based trip number.
     */
    private void setRouteNumber(int number) {
        binding.tvRouteNumber.setText(String.valueOf(number));
    }

    /**
     * Unregisters whatever receiver the static field holds, including one set by an earlier
     * instance.
     */
    private void unregisterReceiver(Context ctx) {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mediaEventReadyReceiver);
    }

    /**
     * Returns the localized "today" string when the selected day begins at the same timestamp as
     * the current day, and otherwise a local date with a short month.
     */
    private String getDateString(String selectedDay, Context context) {
        String date;
        if (Utils.getBeginningOfDayTimestamp(Utils.convertUtcStringDateToTimestamp(selectedDay)) == Utils.getBeginningOfDayTimestamp(System.currentTimeMillis())) {
            date = getString(R.string.today);
        } else {
            date = Utils.convertUtcToLocalDateShortMonth(selectedDay, context);
        }
        return date;
    }

    private void drawPolylinesAndMarkers() {

        // Clearing removes every polyline and marker, so all layers are drawn again in order:
        // polylines, trip end-point pins, then snapshot markers.
        if (mMap != null) mMap.clear();
        drawPolylinesOnMap();
        drawPointsMarkersOnMap();
        drawSnapshotMarkers();
    }

    private void drawPointsMarkersOnMap() {
        // The day's summary end points are drawn half transparent (alpha 130 of 255), and the
        // selected trip's start and end at full opacity on top.
        HistoryItem itemParent = viewModel.getItemParent();
        if (itemParent != null) {
            Map<Integer, LatLng> summaryEndPoints = itemParent.getSummaryEndPoints();
            if (summaryEndPoints != null) {
                for (Map.Entry<Integer, LatLng> entry : summaryEndPoints.entrySet()) {
                    drawPointMarkerOnMap(entry.getKey(), entry.getValue(), 130);
                }
            }
        }
        HistoryItem item = viewModel.getItem();
        if (item != null && item.getEndPoint() != null) {
            // The start point uses the trip number minus one. In a three-trip day, trip 1 gets
            // pins 0 (green) and 1 (blue), and trip 3 gets pins 2 (blue) and 3 (red, as 3 equals
            // the trip count).
            drawPointMarkerOnMap(item.getNumber()-1, item.getStartPoint(), 255);
            drawPointMarkerOnMap(item.getNumber(), item.getEndPoint(), 255);
        }
    }

    /**
     * The pin color is chosen by comparing number with the trip count. A number equal to the count
     * marks the day's last end point (red), zero or below marks the first start (green), and
     * anything else is blue. With a null list the count is taken as -1.
     */
    private void drawPointMarkerOnMap(int number, LatLng point, int alpha) {
        List<HistoryItem> historyItems = viewModel.getTripsList().getValue();
        int max = historyItems == null ? -1 : historyItems.size();
        SvgParser blueMarker = new SvgParser(R.drawable.ic_pin_blue);
        SvgParser greenMarker = new SvgParser(R.drawable.ic_pin_green);
        SvgParser redMarker = new SvgParser(R.drawable.ic_pin_red);

        if (mMap != null) {
            SvgParser marker = blueMarker;
            if (number == max) {
                // If the last trip is still in progress, its end point shows the locator icon,
                // centred on the point at z-index 100, instead of a numbered pin.
                if (historyItems != null && !historyItems.isEmpty() && !historyItems.get(historyItems.size()-1).isEnded()) {
                    mMap.addMarker(getMarker(point, locatorIcon, 0.5f, 100));
                    return;
                }
                marker = redMarker;
            } else if (number <= 0) marker = greenMarker;
            // Numbered pins use a vertical anchor of 1, so the bottom of the pin sits on the
            // point.
            mMap.addMarker(getMarker(point, marker.getIconWithNumber(number, alpha), 1f, 50));
        }
    }

    private void drawPolylinesOnMap() {

        if (mMap != null) {
            HistoryItem itemParent = viewModel.getItemParent();
            if (itemParent != null) {
                // The summary polylines of the day's trips are added first, so the selected trip's
                // polyline lands on top of them.
                List<PolylineOptions> summaryPolyline = itemParent.getSummaryPolylines();
                for (PolylineOptions options : summaryPolyline) {
                    Log.i("Polylineencoder", "summaryPolyline");
                    mMap.addPolyline(options);
                }
            }

            HistoryItem item = viewModel.getItem();
            if (item != null && item.getPolyline() != null) {
                PolylineOptions polyline = item.getPolyline();
                mMap.addPolyline(polyline);
            }
            // Any pending delayed draw is cancelled before a new one is posted, so quick
            // successive redraws leave only one. One second later the selected trip's polyline is
            // added to the map again.
            polylineHandler.removeCallbacksAndMessages(null);
            polylineHandler.postDelayed(() -> {
                if (item != null && item.getPolyline() != null) {
                    PolylineOptions polyline = item.getPolyline();
                    mMap.addPolyline(polyline);
                }
            }, 1000);
        }
    }

    /**
     * Each frame gets one marker, chosen in this order: the current snapshot, matched by non-empty
     * code, on top at z 100; frames inside the selected trip's time span at z 80; all others
     * smaller, at z 50.
     */
    private void drawSnapshotMarkers() {
        List<MediaSnapshot> snapshots = viewModel.getSnapshots().getValue();
        if (snapshots == null || snapshots.isEmpty()) return;
        for (MediaSnapshot snapshot : snapshots) {
            LatLng location = snapshot.getLocation();
            if (location == null) continue;
            Bitmap bitmap;
            float zIndex;
            if (viewModel.getCurrentSnapshot() != null && !Utils.isNullOrEmpty(snapshot.getCode()) && !Utils.isNullOrEmpty(viewModel.getCurrentSnapshot().getCode()) && snapshot.getCode().equals(viewModel.getCurrentSnapshot().getCode())) {
                bitmap = snapshotIconActive;
                zIndex = 100;
            } else {
                long timestamp = Utils.convertUtcStringDateToTimestamp(snapshot.getFrameDate());
                HistoryItem item = viewModel.getItem();
                // The trip start is rounded down to its minute, as in the frame requests, so a
                // frame at 08:00:10 counts as part of a trip that started at 08:00:40.
                if (item != null &&
                        timestamp >= Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(item.getJourneyTimestamp())) &&
                        timestamp <= Utils.convertUtcStringDateToTimestamp(item.getStopTimestamp())
                ) {
                    bitmap = snapshotIconCurrentTrip;
                    zIndex = 80;
                } else {
                    bitmap = snapshotIconInactive;
                    zIndex = 50;
                }
            }

            if (mMap != null) {
                Marker m = mMap.addMarker(getMarker(location, bitmap, 0.5f, zIndex));
                // The tag feeds the marker click listener, which casts it back to long to seek the
                // slider.
                if (m != null) m.setTag(Utils.convertUtcStringDateToTimestamp(snapshot.getFrameDate()));
            }
        }
    }

    /**
     * Clears the slider's media events before fetching, so the day's list is replaced rather than
     * appended to. The request covers the whole day, whatever trips it has.
     */
    private void getManualMediaEventsForDay() {
        long dateTime = Utils.convertUtcStringDateToTimestamp(viewModel.getCurrentDay());
        String startTime = Utils.formatDateUTC(Utils.getBeginningOfDayTimestamp(dateTime));
        String stopTime = Utils.formatDateUTC(Utils.getEndingOfDayTimestamp(dateTime));
        binding.sliderView.clearMediaEvents();
        new GetMediaEvents(context, config.getLocatorContractCode(), startTime, stopTime).execute();
    }

    /**
     * Icons are centred horizontally. A vertAnchor of 0.5 centres them on the point, and 1 puts
     * their bottom on it. A null bitmap leaves the default icon.
     */
    private MarkerOptions getMarker(LatLng position, Bitmap bitmap, float vertAnchor, float zIndex) {
        MarkerOptions newMarker = new MarkerOptions();
        newMarker.position(position);
        newMarker.anchor(0.5f, vertAnchor);
        newMarker.rotation(0f);
        newMarker.zIndex(zIndex);
        if (bitmap != null) newMarker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

        return newMarker;
    }

    /**
     * Needs an exact millisecond match between the slider timestamp and a frame date. It returns
     * the first match, or null when no frame sits at that instant.
     */
    private MediaSnapshot getSnapshotForTimestamp(long timestamp) {
        List<MediaSnapshot> snapshots = viewModel.getSnapshots().getValue();
        if (snapshots == null || snapshots.isEmpty()) return null;
        for (MediaSnapshot snapshot : snapshots) {
            long snapshotTimestamp = Utils.convertUtcStringDateToTimestamp(snapshot.getFrameDate());
            if (snapshotTimestamp == timestamp) {
                return snapshot;
            }
        }
        return null;
    }

    /**
     * Resets the snapshot list first; GetMediaSnapshotFrames then appends each request's result as
     * it completes.
     */
    private void getSnapshotFramesForTrips(List<HistoryItem> historyItems) {
        viewModel.setSnapshots(new ArrayList<>());
        for (HistoryItem itemIt : historyItems) {
            // Each trip's window runs from the start of its first minute to the start of the
            // minute after its stop, so a trip from 08:00:30 to 08:12:10 asks for 08:00 to 08:13.
            long itemStartTime = Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(itemIt.getJourneyTimestamp()));
            long itemStopTime = Utils.getNextMinuteTimestamp(Utils.getBeginningOfMinuteTimestamp(Utils.convertUtcStringDateToTimestamp(itemIt.getStopTimestamp())));

            int diffInMinutes = (int) ((itemStopTime - itemStartTime) / 60000);
            // requests are split into ranges of at most 180 minutes
            if (diffInMinutes > 180) {
                // Worked example: a window from 08:00 to 14:11 is 371 minutes, giving 371/180+1 =
                // 3 requests: 08:00–11:00, 11:00–14:00 and 14:00–14:11. 10800000 ms is 180
                // minutes. A span of exactly 360 minutes also gives 3 requests, and the last one
                // starts and stops at the same time.
                int requestNumber = (diffInMinutes / 180) + 1;
                long startTime;
                long stopTime;
                for (int i = 0; i < requestNumber; i++) {
                    startTime = itemStartTime;
                    itemStartTime += 10800000L;
                    stopTime = itemStartTime > itemStopTime ? itemStopTime : itemStartTime;
                    GetMediaSnapshotFrames getSnapshotFrames = new GetMediaSnapshotFrames(context, config.getLocatorContractCode(), Utils.formatDateUTC(startTime), Utils.formatDateUTC(stopTime));
                    getSnapshotFrames.execute();
                }
            } else {
                GetMediaSnapshotFrames getSnapshotFrames = new GetMediaSnapshotFrames(context, config.getLocatorContractCode(), Utils.formatDateUTC(itemStartTime), Utils.formatDateUTC(itemStopTime));
                getSnapshotFrames.execute();
            }
        }
    }

    /**
     * Brings everything in line with the slider: the two buttons, the current snapshot and its
     * image, the camera, a debounced address, the route number and the selected trip.
     */
    private void updateInfos() {
        //media events marker buttons visibility
        boolean addMarker = binding.sliderView.allowListenerForValue(binding.sliderView.getCurrentValue());
        binding.btnSave.setVisibility(addMarker ? View.VISIBLE : View.GONE);
        binding.btnViewRecording.setVisibility(addMarker ? View.GONE : View.VISIBLE);

        // The address lines are blanked at once, so the previous street is not shown while the
        // next lookup waits.
        binding.tvLocationStreet.setText(null);
        binding.tvLocationCity.setText(null);

        long timestamp = binding.sliderView.getCurrentTimestamp();
        MediaSnapshot snapshot = getSnapshotForTimestamp(timestamp);
        if (snapshot != null) {
            viewModel.setCurrentSnapshot(snapshot);
            LatLng location = snapshot.getLocation();
            if (location != null) {
                if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, mMap.getCameraPosition().zoom));
                addressHandler.removeCallbacksAndMessages(null);
                // Each slider move cancels the pending lookup, so an address is fetched only after
                // the slider rests for 2.2 seconds on a frame with a location.
                addressHandler.postDelayed(() -> loadAddress(location), 2200);
            }
            loadSnapshotImage(snapshot);
        }
        // The slider's trip number is one-based, so it is stored minus one. A value of 0, or one
        // past the list, makes get throw, and the catch then skips setting the trip and redrawing.
        int tripNumber = binding.sliderView.getTripNumber();
        setRouteNumber(tripNumber);
        try {
            List<HistoryItem> list = viewModel.getTripsList().getValue();
            if (list != null) viewModel.setItem(list.get(tripNumber - 1)); //keep track of main polyline
            if (list != null) viewModel.setTripNumber(tripNumber - 1);
            drawPolylinesAndMarkers();
        } catch (Exception ignored) {}
    }

    private void loadAddress(LatLng location) {
        // A cancelled AsyncTask does not reach onPostExecute, so only the newest location can
        // write the address.
        if (addressAsyncTask != null) addressAsyncTask.cancel(true);
        addressAsyncTask = new GetAddressFromLocation(context, config.getLocatorApiKey(), location.latitude, location.longitude, false);
        addressAsyncTask.execute();
    }

    /**
     * Sizes come from dimension resources in pixels; for example, a 48 px size makes inactive
     * icons 32 px.
     */
    private void loadPointerIcons() {
        Bitmap iconBmpActive = Utils.getBitmap(this, R.drawable.snapshot_icon_active);
        int size = (int) context.getResources().getDimension(R.dimen.dashcam_snapshot_icon);
        if (iconBmpActive != null) snapshotIconActive = Bitmap.createScaledBitmap(iconBmpActive, size, size, false);

        Bitmap iconBmpInactive = Utils.getBitmap(this, R.drawable.snapshot_icon_inactive);
        size = (int) context.getResources().getDimension(R.dimen.dashcam_snapshot_icon);
        if (iconBmpInactive != null) snapshotIconInactive = Bitmap.createScaledBitmap(iconBmpInactive, (int)(size/1.5), (int)(size/1.5), false);

        Bitmap iconCurrent = Utils.getBitmap(this, R.drawable.snapshot_icon_current_trip);
        size = (int) context.getResources().getDimension(R.dimen.dashcam_snapshot_icon);
        if (iconCurrent != null) snapshotIconCurrentTrip = Bitmap.createScaledBitmap(iconCurrent, size, size, false);

        Bitmap resourceLocator = null;
        try {
            String locatorBase = config.getLocatorIconBase();
            String locatorColor = config.getLocatorIconColor();
            // The stored color gets a leading hash before parsing. If parsing or the drawable
            // lookup fails, the exception is swallowed and locatorIcon stays null.
            Bitmap tintedImage = Utils.tintImage(FcmUtils.drawableToBitmap(AppCompatResources.getDrawable(this, Utils.getLocatorIconDrawable(locatorBase))), Color.parseColor("#" + locatorColor));
            resourceLocator = Utils.getCircularBitmapWithBorder(tintedImage, (int) context.getResources().getDimension(R.dimen.locator_icon_border),
                    getResources().getColor(R.color.loc_icon_border), context);

        } catch (Exception ignored) {}

        int locatorSize = (int) context.getResources().getDimension(R.dimen.bitmap);
        if (resourceLocator != null) locatorIcon = Bitmap.createScaledBitmap(resourceLocator, locatorSize, locatorSize, false);
    }

    /**
     * The front image is shown only when front is selected and its URL is non-empty; in every
     * other case the back image loads, each side with its own error drawable. The switch button
     * appears only when the other side is available.
     */
    private void loadSnapshotImage(MediaSnapshot snapshot) {
        if (snapshot == null) return;
        if (viewModel.getCurrentlyDisplayedThumbnail() == DashcamDirection.front && !Utils.isNullOrEmpty(snapshot.getFrontImageUrl())) {
            GlideTools.loadImageWithoutBlinking(this, snapshot.getFrontImageUrl(), binding.ivSnapshot, R.drawable.ic_dashcam_error_front);
            binding.btSwitchCamera.setVisibility(snapshot.isPictureBackAvailable() ? View.VISIBLE : View.GONE);
        } else {
            GlideTools.loadImageWithoutBlinking(this, snapshot.getBackImageUrl(), binding.ivSnapshot, R.drawable.ic_dashcam_error_back);
            binding.btSwitchCamera.setVisibility(snapshot.isPictureFrontAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Calendar callback. It resets the trip number so the new day opens on its first trip, then
     * loads that day's trips; the trips observer redraws everything when they arrive.
     */
    public void changeDayOfSnapshots(String date) {
        viewModel.setCurrentDay(date);
        viewModel.resetTripNumber();
        binding.tvDate.setText(getDateString(date, context));
        addressHandler.removeCallbacksAndMessages(null);
        String startTime = Utils.formatDateUTC(Utils.getBeginningOfDayTimestamp(Utils.convertUtcStringDateToTimestamp(date)));
        String stopTime = Utils.formatDateUTC(Utils.getEndingOfDayTimestamp(Utils.convertUtcStringDateToTimestamp(date)));
        GetLocatorTrips getLocatorTrips = new GetLocatorTrips(this, startTime, stopTime);
        getLocatorTrips.execute();
    }

    /**
     * Unregistering first keeps a single receiver in the static field registered, even when an
     * earlier instance left one behind.
     */
    private void initReceiver() {
        unregisterReceiver(this);
        mediaEventReadyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing bundle makes getString throw; this is caught and logged, and the
                    // slider stays unchanged.
                    Bundle bundle = intent.getBundleExtra("DATA");
                    String code = bundle.getString(ARG_MEDIA_EVENT_CODE);
                    String date = bundle.getString(ARG_DATE);
                    binding.sliderView.markLineAsReady(date, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The action string must match the sender's. Delivery goes through LocalBroadcastManager,
        // so only senders in the same process reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver( mediaEventReadyReceiver, new IntentFilter("com.galderia.tracker.fcm.MEDIA_EVENT_READY"));
    }

    @Override
    public void onBackPressed() {
        binding.sliderView.performPause();
        super.onBackPressed();
        // The flag is cleared after the back navigation starts, so the following onPause takes the
        // session-time branch instead of the home-button branch.
        exit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume; only onBackPressed clears it.
        exit = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both branches add the time since the last resume to foreground time. While exit is still
        // true, as when another screen opens from here, the session time is reset to zero and the
        // launch count is increased. After a back press, the time is added to the session instead.
        long savedTime = System.currentTimeMillis();
        if (config == null) config = new Config(context);
        if (exit) {
            if (App.isEnabledLogcat()) Log.i("HomeButton", "Home button is pressed");
            config.setCurrentSessionTimeMillis(0);
            config.increaseLaunchCount();
            config.addToForegroundTimeMillis(savedTime - startTime);
        } else if (startTime > 0) {
            config.addToForegroundTimeMillis(savedTime - startTime);
            config.addToCurrentSessionTimeMillis(savedTime - startTime);
        }

        // A running address lookup is cancelled so it cannot update the view while the screen is
        // paused.
        if (addressAsyncTask != null) addressAsyncTask.cancel(true);

        binding.sliderView.performPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching this instance's binding, and clearing the
        // handlers stops delayed address and polyline work from running after destruction.
        unregisterReceiver(this);
        addressHandler.removeCallbacksAndMessages(null);
        polylineHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches the manual media events for a time range, following pagination, and passes the
     * collected list to the slider.
     */
    private class GetMediaEvents extends AsyncTask<String,Void,Exception> {
        private final Context context;
        private final String apikey, startTime, stopTime;
        private LocatorMediaEventsResponse response;
        private ArrayList<MediaEvent> mediaEvents;

        GetMediaEvents(Context context, String apikey, String startTime, String stopTime) {
            this.context = context;
            this.apikey = apikey;
            this.startTime = startTime;
            this.stopTime = stopTime;
            this.mediaEvents = new ArrayList<>();
        }

        @Override
        protected Exception doInBackground(String... strings) {

            try {
                // The first page is requested at offset 0.
                response = Data.getLocatorMediaEvents(context, apikey, EventTriggerType.manual,  -1, -1, -1, startTime, stopTime, null, 0, null);
                mediaEvents.addAll(response.getMediaEvents());

                // Example: with a total of 120 and pages of 50, requests go out at offsets 0, 50
                // and 100, and offset reaches 120 after the third. The loop also stops after 50
                // further pages, or when a page has no pagination. Both early stops return null,
                // so the events gathered so far are delivered as a success.
                Pagination pg = response.getPagination();
                if (pg != null) {
                    int offset = pg.getCount();
                    int safetyCounter = 0;
                    while (offset < pg.getTotal()) {
                        if(safetyCounter++ >= 50) {
                            return null;
                        }
                        LocatorMediaEventsResponse nextResponse = Data.getLocatorMediaEvents(context, apikey, EventTriggerType.manual,  -1, -1, -1, startTime, stopTime, null, offset, null);
                        mediaEvents.addAll(nextResponse.getMediaEvents());

                        Pagination p = nextResponse.getPagination();

                        if (p != null) {
                            offset = offset + p.getCount();
                        } else {
                            return null;
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // On success the slider gets the whole list and updateInfos re-evaluates the buttons
            // for the current position.
            if (e == null) {
                try {
                    binding.sliderView.setMediaEvents(mediaEvents);
                    updateInfos();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // NoAuthorizationException starts a sign-out; the other errors show a toast, and
                // an unknown error shows its own message when it has one.
                if (e instanceof NoAuthorizationException) {
                    SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                }

                else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_dashcam_service_not_enabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof UnknownException) {
                    String message = e.getMessage();
                    if (Utils.isNullOrEmpty(message)) message = context.getString(R.string.unexpected_error_occurred);
                    IkolAlerter.showToast(context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else {
                    IkolAlerter.showToast(context, context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }
    }

    /**
     * Loads snapshot frames for one time window. Several of these run for one day, and each
     * appends its result when it completes.
     */
    private class GetMediaSnapshotFrames extends AsyncTask<String,Void,Exception> {
        private final Context context;
        private final String apikey, startTime, stopTime;
        private ArrayList<MediaSnapshot> response;

        GetMediaSnapshotFrames(Context context, String apikey, String startTime, String stopTime) {

            this.context = context;
            this.apikey = apikey;
            this.startTime = startTime;
            this.stopTime = stopTime;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                response = Data.getLocatorMediaSnapshotFrames(context, apikey, startTime, stopTime, 1, null);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e == null) {
                List<MediaSnapshot> existingSnapshots;
                // An empty result leaves the list untouched, so the snapshots observer does not
                // fire for it.
                if (response == null || response.isEmpty())
                    return;

                existingSnapshots = viewModel.getSnapshots().getValue();

                if (existingSnapshots != null) {
                    // A new list is built from the current one plus this result and then set, so
                    // observers see each combined list. Frames keep the order in which the
                    // requests complete.
                    ArrayList<MediaSnapshot> snapshots = new ArrayList<>(existingSnapshots);
                    snapshots.addAll(response);
                    viewModel.setSnapshots(snapshots);
                } else {
                    viewModel.setSnapshots(response);
                }
            } else {
                if (e instanceof NoAuthorizationException) {
                    SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                }

                else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_dashcam_service_not_enabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof SelectedDateSpanIsTooLargeException) {
                    IkolAlerter.showToast(context, context.getString(R.string.requested_timespan_is_too_large), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else if (e instanceof UnknownException) {
                    String message = e.getMessage();
                    if (Utils.isNullOrEmpty(message)) message = context.getString(R.string.unexpected_error_occurred);
                    IkolAlerter.showToast(context, message, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

                else {
                    IkolAlerter.showToast(context, context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }
    }

    /**
     * Requests creation of a manual media event at a UTC time. On success, it adds a line for the
     * event to the slider under the returned code.
     */
    private class CreateMediaEvent extends AsyncTask<String,Void, Exception> {
        private final Context context;
        private final String apikey;
        private final String time;
        private String code;
        private ProgressDialog progressDialog;

        CreateMediaEvent(Context context, String apikey, String time) {

            this.context = context;
            this.apikey = apikey;
            this.time = time;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                code = Data.createLocatorMediaEvent(context, apikey, time, -1, true);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The dialog is dismissed before the result is handled, so it closes on success and
            // failure alike.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (e == null) {
                IkolAlerter.showToast(context, context.getString(R.string.create_media_event_success), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);
                binding.sliderView.addMediaEventLineAfterCreate(time, code);
                // The buttons are swapped directly, so View Recording is offered without waiting
                // for updateInfos.
                binding.btnSave.setVisibility(View.GONE);
                binding.btnViewRecording.setVisibility(View.VISIBLE);
            } else {
                // Exception types not matched below close the dialog without any message.
                if (e instanceof NoAuthorizationException) {
                    SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                }
                else if (e instanceof RequestFailedException) {

                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_dashcam_service_not_enabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof EventCannotBeRecreatedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_cannot_be_recreated), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof IncorrectEventTimeException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_time_is_not_set_or_not_correct), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof IncorrectEventTypeException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_type_is_not_correct), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof IncorrectEventSourceSnapshotException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_source_snapshot_code_is_not_correct), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof IncorrectEventPriorityException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_requested_priority_is_not_correct), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof IncorrectEventMovieLengthException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_requested_movie_length_is_not_correct), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof IncorrectEventMediaSourcesException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_requested_media_sources_is_not_correct), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof IncorrectEventNotificationStatusException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_requested_notification_status_is_not_correct), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof EventSnapshotAssignedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.event_snapshot_could_not_be_assigned), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof MediumEventCreationException) {
                    IkolAlerter.showToast(context, context.getString(R.string.error_creating_new_medium_event), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog non-cancelable for the length of the request.
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
        }
    }

    /**
     * Loads the day's trip summary and trip list. doInBackground returns a user-facing error
     * string, or null on success.
     */
    private class GetLocatorTrips extends AsyncTask<String, Void, String> {
        private final Context context;
        private ProgressDialog progressDialog;
        private final String apikey, starttime, stoptime;
        private HistoryItem itemParent;

        public GetLocatorTrips(Context context, String startTime, String stopTime) {
            this.context = context;
            // The key comes from a new Config, read once when the task is constructed.
            this.apikey = new Config(context).getLocatorApiKey();
            this.starttime = startTime;
            this.stoptime = stopTime;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                itemParent = Data.getTripsSummaryOfDay(context, apikey, starttime, stoptime);
                // A null summary is reported as a day without trips. Messages are read from the
                // application context.
                if (itemParent == null) return App.getContext().getString(R.string.no_trips);
            } catch (NoLocatorException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.unknown_error);
            } catch (NoTripsException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_trips);
            } catch (NoAuthorizationException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.auth_problem);
            } catch (NoInternetException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_internet_connection);
            } catch (NoContractException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_contract);
            } catch (ExceededHistoryException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.exceeded_history);
            } catch (NoPaymentException e) {
                e.printStackTrace();
                return App.getContext().getString(R.string.no_payment_error);
            }
            // Reaching here means itemParent is non-null.
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            if (progressDialog != null) progressDialog.dismiss();
            // Any error shows a toast and closes the screen through onBackPressed, which also
            // pauses the slider.
            if (errorMessage != null) {
                IkolAlerter.showToast(context, errorMessage, IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                onBackPressed();
            } else if (itemParent != null) {
                viewModel.setItemParent(itemParent);
                // The trip list is looked up by the summary's day of journey. A null list is still
                // set, and the trips observer ignores null or empty lists.
                ArrayList<HistoryItem> list = Data.getLocatorDayTrips(itemParent.getDayOfJourney());

                //the stop timestamp of an ongoing last trip is set to the current minute
                if (list != null && !list.isEmpty()) {
                    HistoryItem lastHistoryItem = list.get(list.size() - 1);
                    if (lastHistoryItem != null && !lastHistoryItem.isEnded()) {
                        // Rounded down to the current minute, so the frames request for this trip
                        // ends at the start of the following minute.
                        long stopTime = Utils.getBeginningOfMinuteTimestamp(System.currentTimeMillis());
                        lastHistoryItem.setStopTimestamp(Utils.formatDateUTC(stopTime));
                        // Removing and re-adding the same object keeps it last, so the list order
                        // does not change.
                        list.remove(list.size() - 1);
                        list.add(lastHistoryItem);
                    }
                }
                viewModel.setTripsList(list);
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request begins and dismissed in onPostExecute for either outcome.
            progressDialog = ProgressDialog.show(context, getString(R.string.pls_wait), getString(R.string.pls_wait), true, false);
        }
    }

    /**
     * Resolves a coordinate to an address string and shows it as a street line and a city line.
     */
    private class GetAddressFromLocation extends AsyncTask<String,Void,Exception> {
        private final Context context;
        private final String apikey;
        private final double lat;
        private final double lng;
        private final boolean decodeUsingOSM;
        private String address;

        GetAddressFromLocation(Context context, String apikey, double lat, double lng, boolean decodeUsingOSM) {

            this.context = context;
            this.apikey = apikey;
            this.lat = lat;
            this.lng = lng;
            this.decodeUsingOSM = decodeUsingOSM;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // If the first lookup fails with UserPermissionException, it is retried with
                // decodeUsingOSM set to true. A failure of the retry is returned as is.
                address = Data.getAddressFromLocation(lat, lng, context, decodeUsingOSM);
            } catch (UserPermissionException e) {
                try {
                    address = Data.getAddressFromLocation(lat, lng, context, true);
                } catch (Exception ex) {
                    return ex;
                }
            } catch (WrongCoordinatesException e) {
                return e;
            } catch (NoAuthorizationException e) {
                return e;
            } catch (CouldNotDecodeCoordinatesException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e == null) {
                try {
                    Config config = new Config(context);
                    // The result is applied only if the key used for the request still equals the
                    // stored one, so an address for a key that has since changed is dropped. A
                    // null address is stored too.
                    if (apikey != null && config.getLocatorApiKey() != null && apikey.equals(config.getLocatorApiKey())) {
                        config.setLocatorActualAddress(address);
                        // The literal string "null" and the empty string count as no address and
                        // leave both lines blank.
                        if (address != null && !address.equals("null") && !address.equals("")) {
                            // The address is expected as street and city separated by ",\n". If
                            // there is no second part, parts[1] throws after the street is set,
                            // and the city stays blank.
                            String[] parts = address.split(",\n");
                            binding.tvLocationStreet.setText(parts[0]);
                            binding.tvLocationCity.setText(parts[1]);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // A UserPermissionException here can only come from the retry, because the first
                // one is caught and retried.
                if (e instanceof NoAuthorizationException) {
                    SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                }
                else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof WrongCoordinatesException) {
                    IkolAlerter.showToast(context, getString(R.string.wrong_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
                else if (e instanceof CouldNotDecodeCoordinatesException) {
                    IkolAlerter.showToast(context, getString(R.string.could_not_decode_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            }
        }
    }
}
