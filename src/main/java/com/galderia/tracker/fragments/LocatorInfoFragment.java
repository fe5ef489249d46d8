/*
 * Shows the selected locator's latest state: a grid of readings, a map marker, action cards that
 * depend on services, and alert cards. One Runnable on a static Handler drives it all. Each run
 * draws from values cached in Config, then starts a background fetch that refreshes that cache,
 * and posts itself again every 60 seconds. The AsyncTask subclasses make each server call off the
 * main thread and return any expected exception, so onPostExecute can choose a message, a sign-out
 * or a refresh. Resumes, swipe-to-refresh, dialog dismissals and successful changes restart the
 * cycle: they remove pending posts, set refreshRequested and apiRequest, and post the Runnable
 * again.
 */
package com.galderia.tracker.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.LargeMapActivity;
import com.galderia.tracker.activities.TestDriveActivity;
import com.galderia.tracker.activities.ViewPagerActivity;
import com.galderia.tracker.adapters.SynapsesListAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.BusinessPrivateTripBinding;
import com.galderia.tracker.databinding.Co24SecretCardBinding;
import com.galderia.tracker.databinding.IgnitionCtrlTurnedChangeBinding;
import com.galderia.tracker.databinding.IgnitionCtrlTurnedChangedBinding;
import com.galderia.tracker.databinding.IgnitionCtrlTurnedOffBinding;
import com.galderia.tracker.databinding.IgnitionCtrlTurnedOnBinding;
import com.galderia.tracker.databinding.LocatorInfoFragmentBinding;
import com.galderia.tracker.databinding.SynapseGroupButtonBinding;
import com.galderia.tracker.databinding.SynapsesFromGroupBinding;
import com.galderia.tracker.datatypes.AlertItem;
import com.galderia.tracker.datatypes.SynapseGroupItem;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.exceptions.ApiServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.ChangeInProgressException;
import com.galderia.tracker.exceptions.CouldNotChangeVirtualInputStateException;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveAlertServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLastPositionException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.NoPermissionException;
import com.galderia.tracker.exceptions.PrivateTripsServiceIsNotEnabledException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;

/**
 * Besides swipe-to-refresh, this implements the dismiss callbacks of MovementAlertDialog and
 * EtollAlertDialog. Both callbacks go through onResume, so closing either dialog forces an
 * immediate fetch and redraw, exactly as returning to the screen does.
 */
public class LocatorInfoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        MovementAlertDialog.MovementAlertDialogCallbackListener,
        EtollAlertDialog.EtollDialogCallbackListener {

    /**
     * Created in onCreateView and set to null in onDestroyView. Every onPostExecute below checks
     * it for null first, so results that arrive after the view is gone are dropped instead of
     * touching views that no longer exist.
     */
    private LocatorInfoFragmentBinding binding;
    /**
     * Stays null until the MapView's async callback delivers the map.
     * drawActualPositionMarkerWithAccuracy skips all map work while it is null, so runs made
     * before then draw only the info rows.
     */
    private GoogleMap mMap;
    /**
     * True until the first run of updateRunnable that finds a selected locator. That run only
     * starts a fetch with isFirst set and draws nothing. Drawing waits for the run that the fetch
     * posts when it succeeds.
     */
    private boolean isFirst = true;
    /**
     * When true, the next run shows the loading panel instead of the content and clears the flag,
     * so the loader replaces the content for a single run. onRefresh sets it again so a swipe
     * shows the loader until the fetch's redraw run.
     */
    private boolean showLoader = true;
    /**
     * Static, so every instance of this fragment posts to the same queue. Each restart path calls
     * removeCallbacks for updateRunnable before posting, which keeps a restart from adding a
     * second cycle beside one that is already queued.
     */
    private static final Handler handler = new Handler();
    /**
     * Self-rescheduling refresh job built in onViewCreated. It waits 500 ms while no locator is
     * selected and otherwise reposts itself every 60 s. An exception before the final postDelayed
     * ends the chain until something posts it again.
     */
    private Runnable updateRunnable;
    private Context context;
    /**
     * Marker bitmaps prepared by loadLocatorBitmap. icon and iconNoAccuracy point to one plain
     * circular bitmap. iconStop and iconIdle add a coloured ring and are scaled to the larger
     * shadow size.
     */
    private Bitmap iconStop, iconIdle, iconNoAccuracy, icon;
    /**
     * Tells the next run whether to start a fetch after drawing. A fetch that needs an immediate
     * redraw clears it, so that redraw run does not fetch again and start a fetch-draw-fetch loop.
     * Each run that gets to the end sets it back to true.
     */
    private boolean apiRequest = true;

    /**
     * Records every started fetch and address task so that onPause can cancel them all together
     * through clearAsyncTasks.
     */
    private final ArrayList<GetLocatorLastPosition> lastPositionAsyncTasks = new ArrayList<>();
    private final ArrayList<GetAddressFromLocation> addressAsyncTasks = new ArrayList<>();

    /**
     * Hex string of enabled services from the latest fetch. It is assigned on the fetch's
     * background thread and read by updateRunnable on the main thread, one numbered bit at a time.
     * It is empty until a fetch succeeds, and then all service-dependent cards are skipped.
     */
    private String services = "";
    /**
     * Filled from the fragment arguments under the key synapses when a bundle is present,
     * otherwise it stays the empty list created here.
     */
    ArrayList<SynapseItem> synapses = new ArrayList<>();
    /**
     * Becomes false when an alert request fails with UserPermissionException. From then on
     * updateRunnable stops requesting the movement alert state for the rest of this fragment
     * instance's life, without showing any message.
     */
    private boolean hasAlertPermissions = true;
    /**
     * Asks the next successful GetLocatorLastPosition to redraw at once and to look up the
     * address, as a first fetch does. The fetch resets it after doing so. Periodic fetches without
     * it only update Config.
     */
    boolean refreshRequested = false;
    /**
     * Lets the first onResume skip the forced refresh, because the map-ready callback in
     * onViewCreated starts the cycle on creation. Every later resume restarts it.
     */
    private boolean firstOnResume = true;

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned root
     * view to the container itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LocatorInfoFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Wires the map, marker bitmaps, swipe refresh, the update Runnable and the click handlers.
     * The refresh cycle itself does not start here but in the map-ready callback, so nothing is
     * drawn before the map exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        View rootView = view;
        // Any exception while reading the arguments is swallowed, and synapses keeps whatever it
        // held before.
        try {
            Bundle bundle = this.getArguments();

            if (bundle != null) {
                synapses = bundle.getParcelableArrayList("synapses");
            }

        } catch (Exception e) {
        }

        // MapView must have its owner's lifecycle calls forwarded. This forwards onCreate, and the
        // overrides below forward start, resume, pause, stop, low memory, destroy and saved state.
        binding.mapActualPosition.onCreate(savedInstanceState);
        // Map readiness starts the refresh cycle by posting updateRunnable. The map style is
        // applied first, and scroll and zoom gestures are enabled on the small embedded map.
        binding.mapActualPosition.getMapAsync(googleMap -> {
            mMap = googleMap;
            Utils.applyStyleToMap(context, mMap);
            handler.post(updateRunnable);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
        });

        // Builds the marker bitmaps now from the icon base and colour cached in Config. They
        // reflect the locator selected when the view is created and are not rebuilt on later runs.
        loadLocatorBitmap(context);

        // Swipe-to-refresh calls onRefresh on this fragment, which forces a fetch and shows the
        // loader.
        binding.locatorInfoSwipe.setEnabled(true);
        binding.locatorInfoSwipe.setOnRefreshListener(this);

        updateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Config is created again on each run so that every run reads the latest
                    // stored values, including a locator switched elsewhere in the app.
                    Config config = new Config(context);

                    // No locator is selected yet, so the run checks again in 500 ms instead of
                    // waiting a full period. Nothing is drawn and no fetch starts until a key
                    // exists.
                    if (config.getLocatorApiKey() == null) {
                        handler.postDelayed(this, 500);
                        if (App.isEnabledLogcat()) Log.i("LocatorInfo", "No selected locator!");
                    } else {
                        // The loader shows on the first drawing run after creation or a swipe, and
                        // later runs show the content panel. Every run hides the error panel that
                        // a failed fetch may have shown.
                        if (showLoader) {
                            binding.lllocInfoLoading.setVisibility(View.VISIBLE);
                            binding.lllocInfoContainer.setVisibility(View.GONE);
                            binding.lllocErrorInfo.setVisibility(View.GONE);
                            showLoader = false;
                        } else {
                            binding.lllocInfoLoading.setVisibility(View.GONE);
                            binding.lllocInfoContainer.setVisibility(View.VISIBLE);
                            binding.lllocErrorInfo.setVisibility(View.GONE);
                        }

                        // The show-more button expands the extra info rows and hides itself.
                        // insertLocatorInfo decides whether the button is visible at all.
                        binding.llShowMore.setOnClickListener(view1 -> {
                            binding.llShowMore.setVisibility(View.GONE);
                            binding.llMoreLocatorInfos.setVisibility(View.VISIBLE);
                        });

                        int row;
                        // First run: fetch only. On success that fetch posts this Runnable again
                        // with apiRequest cleared, and that run draws the fetched data without
                        // fetching again.
                        if (isFirst) {
                            GetLocatorLastPosition asyncTask = new GetLocatorLastPosition(context, config.getLocatorApiKey(), true);
                            lastPositionAsyncTasks.add(asyncTask);
                            asyncTask.execute();

                            isFirst = false;
                            apiRequest = false;
                        } else {
                            // Later runs fill info slots from index 0 upward. row counts the slots
                            // filled so far and is the index of the next one. For example, after
                            // the time and GPS rows, row is 2 and the next reading goes into slot
                            // 2.
                            row = 0;
                            String locatorPlatform = config.getLocatorPlatform();
                            String positionTime = config.getLocatorPositionTime();
                            String dateTime = positionTime;

                            // The position time is shown as local time followed by its relative
                            // age in parentheses. Both conversions start from the UTC string
                            // stored in Config.
                            if (dateTime != null) {
                                dateTime = Utils.convertUtcToLocalDateYMdHi(positionTime, context);
                                dateTime += " (" + Utils.convertUtcToLocalFormattedDifferenceTime(positionTime) + ")";
                            }

                            // The time row appears only when a time string exists. The expired
                            // flag in Config picks the warning icon instead of the normal clock
                            // icon.
                            if (dateTime != null && !dateTime.equals("null")) {
                                String title = context.getString(R.string.position_time);
                                int icon = config.getLocatorPositionExpired() ? R.drawable.position_expired_with_bg :
                                        R.drawable.position_time_with_bg;

                                insertLocatorInfo(title, dateTime, row, rootView, icon);
                                row++;
                            }

                            // -1 marks a missing reading in Config's integer getters, as in every
                            // -1 check below. A fix value of 1 shows the ok text and normal icon,
                            // and any other value shows the not-ok text and red icon.
                            if (config.getLocatorGpsFix() != -1) {
                                String title = context.getString(R.string.gps_fix);

                                int locatorGpsFix = config.getLocatorGpsFix();

                                int locatorGpsFixValue = R.string.gps_fix_ok;

                                int icon = (locatorGpsFix == 1) ? R.drawable.satelite_with_bg :
                                        R.drawable.satelite_red_with_bg;

                                if (locatorGpsFix != 1)
                                    locatorGpsFixValue = R.string.gps_fix_not_ok;

                                insertLocatorInfo(title, context.getString(locatorGpsFixValue), row, rootView, icon);
                                row++;
                            }

                            // The platform letter picks the set of readings. V gets vehicle
                            // readings, P gets speed, altitude and battery, and any other platform
                            // gets accuracy, acquisition and battery.
                            if (locatorPlatform.equalsIgnoreCase("V")) {
                                // Ignition and engine state follow the same rule as the GPS fix: 1
                                // shows on with the normal icon, and any other known value shows
                                // off with the red icon.
                                if (config.getLocatorIgnition() != -1) {
                                    String title = context.getString(R.string.ignition);

                                    int locatorIgnition = config.getLocatorIgnition();

                                    int locatorIgnitionValue = R.string.ignition_on;

                                    int icon = (locatorIgnition == 1) ? R.drawable.ignition_with_bg :
                                            R.drawable.ignition_red_with_bg;

                                    if (locatorIgnition != 1)
                                        locatorIgnitionValue = R.string.ignition_off;

                                    insertLocatorInfo(title, context.getString(locatorIgnitionValue), row, rootView, icon);
                                    row++;
                                }

                                if (config.getLocatorEngineOn() != -1) {
                                    String title = context.getString(R.string.engine_state);

                                    int locatorEngineOn = config.getLocatorEngineOn();

                                    int locatorEngineOnValue = R.string.engine_on;

                                    int icon = (locatorEngineOn == 1) ? R.drawable.engine_with_bg :
                                            R.drawable.engine_red_with_bg;

                                    if (locatorEngineOn != 1)
                                        locatorEngineOnValue = R.string.engine_off;

                                    insertLocatorInfo(title, context.getString(locatorEngineOnValue), row, rootView, icon);
                                    row++;
                                }

                                // Numeric readings are shown as the raw number with a unit
                                // appended. For example, a stored speed of 54 becomes 54 km/h, and
                                // a power of 12 becomes 12 V.
                                if (config.getLocatorSpeed() != -1) {
                                    String title = context.getString(R.string.speed);
                                    insertLocatorInfo(title, config.getLocatorSpeed() + " km/h", row, rootView, R.drawable.speed_with_bg);
                                    row++;
                                }

                                if (config.getLocatorAltitude() != -1) {
                                    String title = context.getString(R.string.altitude);
                                    insertLocatorInfo(title, config.getLocatorAltitude() + " m", row, rootView, R.drawable.altitude_with_bg);
                                    row++;
                                }

                                if (config.getLocatorPower() != -1) {
                                    String title = context.getString(R.string.power);
                                    insertLocatorInfo(title, config.getLocatorPower() + " V", row, rootView, R.drawable.voltage_with_bg);
                                    row++;
                                }

                                // RPM and fuel are stored as strings. Both null and the literal
                                // text null mean no reading, so neither produces a row.
                                if (config.getLocatorRpm() != null && !config.getLocatorRpm().equals("null")) {
                                    String title = context.getString(R.string.rpm);
                                    insertLocatorInfo(title, config.getLocatorRpm() + " rpm", row, rootView, R.drawable.rpm_with_bg);
                                    row++;
                                }

                                if (config.getLocatorFuel() != null && !config.getLocatorFuel().equals("null")) {
                                    String title = context.getString(R.string.fuel_amount);
                                    insertLocatorInfo(title, config.getLocatorFuel(), row, rootView, R.drawable.fuel_with_bg);
                                    row++;
                                }

                                String title = context.getString(R.string.odometer);
                                String odometer = config.getLocatorOdometer();

                                // The odometer row needs a non-empty string. The title variable
                                // declared just above is reused by the temperature loop below.
                                if (odometer != null && odometer.length() > 0) {
                                    insertLocatorInfo(title, odometer, row, rootView, R.drawable.odometer_with_bg);
                                    row++;
                                }

                                // Temperature readings are one semicolon-separated string with one
                                // row per entry, numbered from 1. For example, 21.5;4.0 adds two
                                // rows titled for sensors 1 and 2 with the values 21.5 °C and 4.0
                                // °C.
                                if (config.getLocatorTempSensorsEnabled() && !config.getLocatorTempReadings().isEmpty()) {
                                    final String[] temp = config.getLocatorTempReadings().split(";");
                                    for (int i = 0; i < temp.length; i++) {
                                        title = context.getString(R.string.temp_reading_title, i + 1);
                                        insertLocatorInfo(title, temp[i] + " " + "\u00b0C", row, rootView, R.drawable.temp_sensor_with_bg);
                                        row++;
                                    }
                                }

                            } else if (locatorPlatform.equalsIgnoreCase("P")) {
                                if (config.getLocatorSpeed() != -1) {
                                    String title = context.getString(R.string.speed);
                                    insertLocatorInfo(title, config.getLocatorSpeed() + " km/h", row, rootView, R.drawable.speed_with_bg);
                                    row++;
                                }

                                if (config.getLocatorAltitude() != -1) {
                                    String title = context.getString(R.string.altitude);
                                    insertLocatorInfo(title, config.getLocatorAltitude() + " m", row, rootView, R.drawable.altitude_with_bg);
                                    row++;
                                }

                                if (config.getLocatorBatteryLevel() != -1) {
                                    String title = context.getString(R.string.battery_level);
                                    insertLocatorInfo(title, config.getLocatorBatteryLevel() + " %", row, rootView, R.drawable.voltage_with_bg);
                                    row++;
                                }
                            } else {
                                // Accuracy shows only when it is positive, unlike the -1 checks
                                // elsewhere, so an accuracy of zero is also left out.
                                if (config.getLocatorAccuracy() > 0) {
                                    String title = context.getString(R.string.accuracy);
                                    insertLocatorInfo(title, config.getLocatorAccuracy() + " m", row, rootView, R.drawable.location_pin_with_bg);
                                    row++;
                                }

                                if (config.getLocatorAcquisition() != null && !config.getLocatorAcquisition().equals("null")) {
                                    String title = context.getString(R.string.acquisition);
                                    insertLocatorInfo(title, config.getLocatorAcquisition(), row, rootView, R.drawable.location_pin_with_bg);
                                    row++;
                                }

                                if (config.getLocatorBatteryLevel() != -1) {
                                    String title = context.getString(R.string.battery_level);
                                    insertLocatorInfo(title, config.getLocatorBatteryLevel() + " %", row, rootView, R.drawable.voltage_with_bg);
                                    row++;
                                }
                            }

                            // map starts true, so with no services string yet the synapse cards
                            // can still be rebuilt and the map container keeps its current
                            // visibility.
                            boolean map = true;
                            if (services != null && services.length() > 0) {
                                if (App.isEnabledLogcat()) Log.i("services", services);

                                // getBitFromHexString reads one numbered bit of the services hex
                                // string. Bit 1 shows or hides the map container and swaps the
                                // hosting activity's share button and locator icon, so exactly one
                                // of the two is visible.
                                map = Utils.getBitFromHexString(1, services) == 1;
                                if (map) {
                                    binding.llMapContainer.setVisibility(View.VISIBLE);
                                    ViewPagerActivity.instance.setShareButtonVisibility(true);
                                    ViewPagerActivity.instance.setLocatorIconVisibility(false);
                                } else {
                                    binding.llMapContainer.setVisibility(View.GONE);
                                    ViewPagerActivity.instance.setShareButtonVisibility(false);
                                    ViewPagerActivity.instance.setLocatorIconVisibility(true);
                                }

                                // Bits 2 and 144 are passed to the hosting activity only when its
                                // static instance exists. If there is no instance, the two bits
                                // are ignored for this run.
                                boolean history = Utils.getBitFromHexString(2, services) == 1;
                                ViewPagerActivity instance = ViewPagerActivity.instance;
                                if (instance != null) {
                                    instance.setShowHistory(history);
                                }

                                boolean dashcam = Utils.getBitFromHexString(144, services) == 1;
                                instance = ViewPagerActivity.instance;
                                if (instance != null) {
                                    instance.setShowDashcam(dashcam);
                                }

                                // Bits 115, 23 and 16 each lead to one action card: test drive,
                                // private or business trip, and call. Each show method also makes
                                // the actions title visible.
                                if (Utils.getBitFromHexString(115, services) == 1) {
                                    showTestDriveButton();
                                }

                                if (Utils.getBitFromHexString(23, services) == 1) {
                                    showPrivateBusinessTripButton();
                                }

                                if (Utils.getBitFromHexString(16, services) == 1) {
                                    showCallButton();
                                }

                                // Bit 103 adds a fixed activated row to the info grid rather than
                                // a reading taken from Config.
                                if (Utils.getBitFromHexString(103, services) == 1) {
                                    String title = context.getString(R.string.radio_location);
                                    String value = context.getString(R.string.activated2);

                                    insertLocatorInfo(title, value, row, rootView, R.drawable.radio_location_with_bg);
                                    row++;
                                }

                                // Bit 59 enables ignition control. Both the status and the phase
                                // must be known (not -1) before showIgnitionCtrlButton chooses
                                // which of the three cards to show.
                                if (Utils.getBitFromHexString(59, services) == 1) {
                                    int status = config.getLocatorIgnitionCtrlStatus();
                                    int phase = config.getLocatorIgnitionCtrlPhase();

                                    if (App.isEnabledLogcat())
                                        Log.i("IgnitionCtrl", "status: " + status + " phase: " + phase);

                                    if (status != -1 && phase != -1) {

                                        showIgnitionCtrlButton(status, phase);
                                    }
                                }

                                // Bit 8 requests the movement alert state, alert type 4, unless an
                                // earlier request hit a permission error. The card itself is drawn
                                // later, when GetLocatorAlert returns.
                                if (Utils.getBitFromHexString(8, services) == 1
                                        && hasAlertPermissions) {
                                    binding.pbAlerts.setVisibility(View.GONE);
                                    new GetLocatorAlert(context, config.getLocatorContractCode(), 4).execute();
                                }

                                // Bit 124 draws the e-toll card directly from the enabled flag and
                                // state cached in Config, without any request.
                                if (Utils.getBitFromHexString(124, services) == 1) {
                                    binding.pbAlerts.setVisibility(View.GONE);
                                    showEtollAlertButton(config.getServiceEtollEnabled(), config.getServiceEtollState());
                                }
                            }

                            // When the number of filled slots is even, the container at the next
                            // unused index is also made visible. For example, 4 filled slots also
                            // show llLocatorInfo4, whose texts this run does not set.
                            if (row % 2 == 0) {
                                showLinearLayout(row, rootView);
                            }

                            // Promoted synapse buttons are rebuilt only when the locator has a
                            // stored synapse list and the map bit is set or no services string
                            // exists. Any exception is printed and drawing continues.
                            try {
                                if (config.getLocatorSynapses() != null) {
                                    if (map) {
                                        showPromotedSynapses();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Move state 1 means moving (green), 2 means idle (yellow), and any
                            // other known value means not moving (blue). -1 hides the state icon
                            // and blanks the text.
                            int moveState = config.getLocatorMovestate();
                            String moveStateText;

                            if (moveState != -1) {
                                binding.ivLocatorActualState.setVisibility(View.VISIBLE);
                                if (moveState == 1) {
                                    moveStateText = context.getString(R.string.moving_state);
                                    binding.ivLocatorActualState.setImageResource(R.drawable.movestate_moving);
                                    binding.tvLocatorActualState.setTextColor(getResources().getColor(R.color.green_color));
                                } else if (moveState == 2) {
                                    moveStateText = context.getString(R.string.idle_state);
                                    binding.ivLocatorActualState.setImageResource(R.drawable.movestate_idle);
                                    binding.tvLocatorActualState.setTextColor(getResources().getColor(R.color.yellow));
                                } else {
                                    moveStateText = context.getString(R.string.not_moving_state);
                                    binding.ivLocatorActualState.setImageResource(R.drawable.movestate_not_moving);
                                    binding.tvLocatorActualState.setTextColor(getResources().getColor(R.color.blue_color));
                                }
                            } else {
                                moveStateText = "";
                                binding.ivLocatorActualState.setVisibility(View.GONE);
                            }

                            binding.tvLocatorActualState.setText(moveStateText);

                            // The marker is redrawn on every run from the cached position, even
                            // when the latest fetch did not change it.
                            double latitude = config.getLocatorPositionLat();
                            double longitude = config.getLocatorPositionLng();

                            LatLng latLng = new LatLng(latitude, longitude);

                            drawActualPositionMarkerWithAccuracy(latLng, config, context);

                            // Lets the hosting activity reload its own locator data from the
                            // freshly read cache. Any failure there is ignored, so it cannot stop
                            // the reschedule below.
                            try {
                                if (ViewPagerActivity.instance != null)
                                    ViewPagerActivity.instance.loadLocatorData();
                            } catch (Exception e) {
                            }

                            // Stops the swipe spinner started by onRefresh. The run that onRefresh
                            // posts reaches this point right away, so the spinner only lasts until
                            // then.
                            try {
                                binding.locatorInfoSwipe.setRefreshing(false);
                            } catch (Exception e) {
                            }

                            String apikey = config.getLocatorApiKey();

                            // The fetch starts after drawing. This run shows cached data, and the
                            // fetched data is drawn by the next run 60 s later, unless
                            // refreshRequested makes the fetch redraw at once. Resetting
                            // apiRequest means only the one redraw run skips fetching.
                            if (apiRequest) {
                                GetLocatorLastPosition asyncTask = new GetLocatorLastPosition(context, apikey, false);
                                lastPositionAsyncTasks.add(asyncTask);
                                asyncTask.execute();
                            }
                            apiRequest = true;

                            // The cycle period is 60000 ms, one draw-and-fetch per minute while
                            // the fragment is resumed. onPause removes this post.
                            handler.postDelayed(this, 60000);
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown before the postDelayed above skips the reschedule, so
                    // the cycle stays stopped until a resume, refresh or successful change posts
                    // the Runnable again.
                    e.printStackTrace();
                }
            }
        };

        // Shared by the transparent overlay on the small map and the open-large-map button. It
        // clears LargeMapActivity's static item parent and ViewPagerActivity.exit before starting
        // the large map.
        View.OnClickListener onClickListener = v -> {
            LargeMapActivity.setItemParent(null);
            ViewPagerActivity.exit = false;

            Intent intent = new Intent(context, LargeMapActivity.class);
            startActivity(intent);
        };

        binding.locInfoTransparentImage.setOnClickListener(onClickListener);
        binding.btOpenLargeMap.setOnClickListener(onClickListener);

        // The header of the hosting ViewPagerActivity shows the label; tapping it renames the locator.
        requireActivity().findViewById(R.id.llToolbarLocator).setOnClickListener(v -> showEditLabelAlertDialog(context,
                new Config(context).getLocatorContractCode(), new Config(context).getLocatorLabel()));
    }

    /**
     * Builds the three marker variants from the icon base and hex colour in Config: a tinted
     * circular icon, the same with a not-moving ring, and the same with an idle ring. Each build
     * is wrapped separately, so a failure such as a colour Color.parseColor rejects leaves that
     * field at its previous value, which is null before any success.
     */
    public void loadLocatorBitmap(Context context) {
        Config config = new Config(context);
        Bitmap image = null;

        try {
            String iconBase = config.getLocatorIconBase();
            String iconColor = config.getLocatorIconColor();
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), Utils.getLocatorIconDrawable(iconBase), null);
            Bitmap bitmap = FcmUtils.drawableToBitmap(drawable);
            image = Utils.tintImage(bitmap, Color.parseColor("#" + iconColor));
            image = Utils.getCircularBitmapWithBorder(image, (int) context.getResources().getDimension(R.dimen.locator_icon_border), context.getResources().getColor(R.color.loc_icon_border), context);
        } catch (Exception e) {
        }

        // The plain icon is scaled to the bitmap dimension. iconNoAccuracy is then pointed at
        // icon, so both fields refer to the same bitmap, or to the earlier one when this build
        // failed.
        int bf = (int) context.getResources().getDimension(R.dimen.bitmap);
        if (image != null) {
            icon = Bitmap.createScaledBitmap(image, bf, bf, false);
        }
        iconNoAccuracy = icon;

        Bitmap image2 = null;

        try {
            String iconBase = config.getLocatorIconBase();
            String iconColor = config.getLocatorIconColor();
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), Utils.getLocatorIconDrawable(iconBase), null);
            Bitmap bitmap = FcmUtils.drawableToBitmap(drawable);
            image2 = Utils.tintImage(bitmap, Color.parseColor("#" + iconColor));
            image2 = Utils.getCircularBitmapWithBorder(image2, (int) context.getResources().getDimension(R.dimen.locator_icon_border), context.getResources().getColor(R.color.loc_icon_border), context);
            image2 = Utils.getCircularLocatorShadowIcon(image2, (int) context.getResources().getDimension(R.dimen.locator_border), context.getResources().getColor(R.color.loc_not_moving_border), context);
        } catch (Exception e) {
        }

        // The ringed variants use the bitmap_with_shadow size. iconIdle below is scaled with the
        // same bf value.
        bf = (int) context.getResources().getDimension(R.dimen.bitmap_with_shadow);
        if (image2 != null) {
            iconStop = Bitmap.createScaledBitmap(image2, bf, bf, false);
        }

        Bitmap image3 = null;
        try {
            String iconBase = config.getLocatorIconBase();
            String iconColor = config.getLocatorIconColor();
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), Utils.getLocatorIconDrawable(iconBase), null);
            Bitmap bitmap = FcmUtils.drawableToBitmap(drawable);
            image3 = Utils.tintImage(bitmap, Color.parseColor("#" + iconColor));
            image3 = Utils.getCircularBitmapWithBorder(image3, (int) context.getResources().getDimension(R.dimen.locator_icon_border), context.getResources().getColor(R.color.loc_icon_border), context);
            // The only difference from iconStop is the ring colour, which comes from
            // loc_idle_border instead of loc_not_moving_border.
            image3 = Utils.getCircularLocatorShadowIcon(image3, (int) context.getResources().getDimension(R.dimen.locator_border), context.getResources().getColor(R.color.loc_idle_border), context);

        } catch (Exception e) {
        }

        if (image3 != null) {
            iconIdle = Bitmap.createScaledBitmap(image3, bf, bf, false);
        }
    }

    /**
     * Resolves the container by building its id name at run time, so the layout must define
     * llLocatorInfo0, llLocatorInfo1 and so on for every index used. An unknown name gives id 0,
     * findViewById returns null and setVisibility throws, which ends the whole run.
     */
    private void showLinearLayout(int row, View rootView) {
        String id = "llLocatorInfo" + row;
        LinearLayout linearLayout = rootView.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills slot row: the title becomes the hint of tvLocatorInfoTitleN, the value the text of
     * tvLocatorInfoContentN and the icon the image of ivLocatorInfoN. Missing views are skipped,
     * but the container must exist.
     */
    private void insertLocatorInfo(String title, String info, int row, View rootView, int icon) {
        showLinearLayout(row, rootView);

        String id = "tvLocatorInfoTitle" + row;
        TextView textView = rootView.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
        if (textView != null) {
            textView.setHint(title);
        }

        id = "tvLocatorInfoContent" + row;
        textView = rootView.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
        if (textView != null) {
            textView.setText(info);
        }

        id = "ivLocatorInfo" + row;
        ImageView imageView = rootView.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));

        if (imageView != null) {
            imageView.setImageResource(icon);
        }
        // From index 5 on, the show-more button appears while llMoreLocatorInfos is still
        // collapsed. For example, a sixth reading (row 5) reveals the button, but a fifth (row 4)
        // does not.
        if (row > 4 && binding.llMoreLocatorInfos.getVisibility() == View.GONE) {
            binding.llShowMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the services string and, when bit 1 is set, the last position, both stored by Data
     * for updateRunnable to read. Expected failures are returned rather than thrown so that
     * onPostExecute handles them on the main thread. isFirst marks a fetch that must trigger an
     * immediate redraw.
     */
    private class GetLocatorLastPosition extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String apikey;
        private final boolean isFirst;

        public GetLocatorLastPosition(Context context, String apikey, boolean isFirst) {
            this.context = context;
            this.apikey = apikey;
            this.isFirst = isFirst;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                // services is replaced here even when the position request that follows fails, so
                // the next run already sees the new bits.
                services = Data.getLocatorInformation(context, apikey);
                // Without bit 1 no position is fetched, and the last position cached in Config
                // stays in place for drawing.
                if (Utils.getBitFromHexString(1, services) == 1) {
                    Data.loadLocatorLastPosition(context, apikey);
                }
                return null;
            } catch (NoAuthorizationException | NoLastPositionException | RequestFailedException
                    | NoPaymentException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The view was destroyed while the request ran, so the result is dropped.
            if (binding == null)
                return;
            try {
                if (e != null) {
                    // Any failure stops the periodic cycle and swaps the content for the error
                    // panel. Only a retry, refresh, resume or successful change restarts the
                    // cycle.
                    handler.removeCallbacks(updateRunnable);
                    binding.lllocInfoLoading.setVisibility(View.GONE);
                    binding.lllocInfoContainer.setVisibility(View.GONE);
                    binding.lllocErrorInfo.setVisibility(View.VISIBLE);

                    // An authorization failure signs out. Payment and missing-position errors show
                    // a message with the retry button hidden. A connection failure shows a retry
                    // that reruns this fetch with the same isFirst and with refreshRequested set,
                    // so success redraws at once.
                    if (e instanceof NoAuthorizationException) {
                        final SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                        signOutAsyncTask.execute();
                    } else if (e instanceof NoPaymentException) {
                        binding.tvLocErrorInfo.setText(R.string.no_payment_error);
                        binding.btLocInfoTryAgain.setVisibility(View.GONE);
                    } else if (e instanceof NoLastPositionException) {
                        binding.tvLocErrorInfo.setText(R.string.no_position_error_text);
                        binding.btLocInfoTryAgain.setVisibility(View.GONE);
                    } else if (e instanceof RequestFailedException) {
                        binding.tvLocErrorInfo.setText(R.string.no_server_connection);
                        binding.btLocInfoTryAgain.setVisibility(View.VISIBLE);

                        binding.btLocInfoTryAgain.setOnClickListener(v -> {
                            refreshRequested = true;
                            GetLocatorLastPosition asyncTask = new GetLocatorLastPosition(context, apikey, isFirst);
                            lastPositionAsyncTasks.add(asyncTask);
                            asyncTask.execute();
                        });
                    }
                } else {
                    // Periodic fetches neither redraw nor look up an address. Their stored data is
                    // drawn by the next scheduled run.
                    if (isFirst || refreshRequested) {
                        // Removing pending posts first keeps the immediate redraw from joining a
                        // queued run. apiRequest is cleared so the redraw does not fetch again,
                        // and when another locator is now selected nothing is posted.
                        handler.removeCallbacks(updateRunnable);
                        Config config = new Config(context);
                        String oldApiKey = config.getLocatorApiKey();
                        // Refresh the view only if the same locator is still selected
                        if (apikey.equals(oldApiKey)) {
                            apiRequest = false;
                            handler.post(updateRunnable);
                        }

                        double latitude = 0, longitude = 0;
                        try {
                            latitude = config.getLocatorPositionLat();
                            longitude = config.getLocatorPositionLng();

                            // A position of 0 on both axes counts as no position and skips the
                            // lookup. Platform M sets decodeUsingOSM for the lookup.
                            if (latitude != 0 || longitude != 0) {
                                String locatorPlatform = config.getLocatorPlatform();
                                GetAddressFromLocation asyncTask = new GetAddressFromLocation(context, apikey, latitude, longitude, "M".equalsIgnoreCase(locatorPlatform));
                                addressAsyncTasks.add(asyncTask);
                                asyncTask.execute();
                            }
                        } catch (Exception e1) {
                        }
                        refreshRequested = false;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reverse-geocodes one coordinate pair. If the first attempt fails with
     * UserPermissionException, it retries once with decodeUsingOSM forced to true, and any
     * exception from that retry becomes the result.
     */
    private class GetAddressFromLocation extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String apikey;
        private final double lat, lng;
        private String address;
        private final boolean decodeUsingOSM;

        public GetAddressFromLocation(Context context, String apikey, double lat, double lng, boolean decodeUsingOSM) {
            this.context = context;
            this.apikey = apikey;
            this.lat = lat;
            this.lng = lng;
            this.decodeUsingOSM = decodeUsingOSM;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                address = Data.getAddressFromLocation(lat, lng, context, decodeUsingOSM);
            } catch (UserPermissionException e) {
                try {
                    address = Data.getAddressFromLocation(lat, lng, context, true);
                } catch (Exception e1) {
                    return e1;
                }
            } catch (WrongCoordinatesException | NoAuthorizationException |
                     CouldNotDecodeCoordinatesException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (binding == null)
                return;
            // A UserPermissionException can only arrive here from the retry, since the first one
            // is caught and retried in doInBackground.
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    final SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                } else if (e instanceof UserPermissionException) {
                    IkolAlerter.showToast(context, context.getString(R.string.user_permission_error), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof WrongCoordinatesException) {

                    IkolAlerter.showToast(context, context.getString(R.string.wrong_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof CouldNotDecodeCoordinatesException) {
                    IkolAlerter.showToast(context, context.getString(R.string.could_not_decode_coordinates), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                try {
                    Config config = new Config(context);
                    String oldApiKey = config.getLocatorApiKey();

                    if (apikey.equals(oldApiKey)) {
                        config.setLocatorActualAddress(address);
                        // A null, empty or literal null address is still written to Config, but
                        // the two address lines on screen keep their previous text.
                        if (address != null && !address.equals("null") && !address.equals("")) {
                            String[] addressLines = address.split(",\n");
                            binding.tvLocatorActualAddress1.setText(addressLines[0]);
                            binding.tvLocatorActualAddress2.setText(addressLines[1]);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the whole map and draws one marker, then centres the camera on the position at the
     * default zoom from resources. It does nothing until the map is ready, and every exception is
     * swallowed, so a failed draw leaves the map empty.
     */
    private void drawActualPositionMarkerWithAccuracy(LatLng latLng, Config config, Context context) {
        try {
            if (mMap != null) {
                mMap.clear();
                binding.mapActualPosition.setVisibility(View.VISIBLE);
                if (config != null) {
                    int accuracy = config.getLocatorAccuracy();

                    int size = (int) context.getResources().getDimension(R.dimen.bitmap);
                    int heading = config.getLocatorHeading();
                    int moveState = config.getLocatorMovestate();

                    // Moving with a known heading uses a moving icon from Utils built with that
                    // heading. Moving with heading -1 falls through to the stopped rendering
                    // below, and idle uses iconIdle.
                    if (heading != -1 && moveState == 1) {
                        mMap.addMarker(getMarker(latLng, Utils.getIconMoving(getActivity(), config.getLocatorIconBase(),
                                config.getLocatorIconColor(), heading), .5f));
                    } else if (moveState == 2) {
                        mMap.addMarker(getMarker(latLng, iconIdle, .5f));
                    } else {
                        MarkerOptions markerStop, markerNoAccuracy;
                        // The accuracy circle is drawn only when accuracy exceeds 3 and the
                        // MapView reports that the circle would be larger than the icon at the
                        // current projection. Otherwise the ringed stop icon is used. For example,
                        // an accuracy of 3 or less always gives iconStop.
                        if (accuracy > 3 && binding.mapActualPosition.isAccuracyLargerThanIcon(accuracy, size, mMap.getProjection())) {
                            markerNoAccuracy = getMarker(latLng, iconNoAccuracy, .5f);
                            CircleOptions circleOptions = getCirclePolygon(latLng, accuracy);
                            mMap.addCircle(circleOptions);
                            mMap.addMarker(markerNoAccuracy);
                        } else {
                            markerStop = getMarker(latLng, iconStop, .5f);
                            mMap.addMarker(markerStop);
                        }
                    }
                }
                // The camera moves on every redraw, so each run resets any pan or zoom the user
                // made on the small map.
                float zoomLevel = context.getResources().getInteger(R.integer.default_zoom);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                binding.mapActualPosition.invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to rotation 0 and z-index 100, so markers draw above the accuracy circle, whose
     * z-index keeps the CircleOptions default of 0.
     */
    private MarkerOptions getMarker(LatLng latLng, Bitmap image, float yAnchor) {
        return getMarker(latLng, image, yAnchor, 0, 100);
    }

    private MarkerOptions getMarker(LatLng latLng, Bitmap image, float yAnchor, float angle,
                                    float zIndex) {
        MarkerOptions marker = new MarkerOptions();
        marker.position(latLng);
        marker.anchor(0.5f, yAnchor);
        marker.rotation(angle);
        marker.zIndex(zIndex);
        // A null bitmap, for example when the icon build failed, leaves the default marker icon in
        // place.
        if (image != null) {
            marker.icon(BitmapDescriptorFactory.fromBitmap(image));
        }
        return marker;
    }

    /**
     * The radius is in meters, as CircleOptions expects, which matches the accuracy shown with the
     * m unit in the info rows.
     */
    private CircleOptions getCirclePolygon(LatLng latLng, int accuracy) {
        return new CircleOptions()
                .fillColor(ContextCompat.getColor(context, R.color.marker_circle_fill))
                .strokeColor(ContextCompat.getColor(context, R.color.marker_circle_stroke))
                .strokeWidth(context.getResources().getDimension(R.dimen.accuracy_width))
                .center(latLng)
                .radius(accuracy);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.mapActualPosition.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.mapActualPosition.onStart();
    }

    /**
     * Besides forwarding to the MapView, each resume after the first restarts the cycle with a
     * fetch and an immediate redraw. Dialogs call this method directly on dismiss to get the same
     * forced refresh, which also forwards onResume to the MapView again.
     */
    @Override
    public void onResume() {
        super.onResume();
        binding.mapActualPosition.onResume();
        if (firstOnResume) {
            firstOnResume = false;
        } else {
            handler.removeCallbacks(updateRunnable);
            // Setting both flags means: draw cached data now, fetch right after, and redraw as
            // soon as that fetch returns.
            apiRequest = true;
            refreshRequested = true;
            handler.post(updateRunnable);
            if (App.isEnabledLogcat()) Log.i("onresume", "onresume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.mapActualPosition.onPause();
        // Stops the cycle and cancels the recorded fetch and address tasks, so nothing polls while
        // the fragment is not resumed. A cancelled AsyncTask runs onCancelled instead of
        // onPostExecute.
        handler.removeCallbacks(updateRunnable);
        clearAsyncTasks();
        if (App.isEnabledLogcat()) Log.i("LocatorInfoFragment", "onpause");
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.mapActualPosition.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        binding.mapActualPosition.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed before binding is set to null. The null binding is what every
        // onPostExecute checks to drop late results.
        binding.mapActualPosition.onDestroy();
        binding = null;
    }

    /**
     * Forces the same refresh as a resume and shows the loading panel. The loader stays until the
     * fetch's redraw run shows the content, and any exception here is swallowed.
     */
    @Override
    public void onRefresh() {
        try {
            binding.locatorInfoSwipe.setRefreshing(true);
            handler.removeCallbacks(updateRunnable);
            showLoader = true;
            refreshRequested = true;
            apiRequest = true;
            handler.post(updateRunnable);
        } catch (Exception e) {
        }
    }

    private void clearAsyncTasks() {
        for (GetLocatorLastPosition asyncTask : lastPositionAsyncTasks) {
            // cancel(true) also interrupts a task's background thread if it is still running.
            // Tasks that have already finished are not affected.
            asyncTask.cancel(true);
        }

        for (GetAddressFromLocation asyncTask : addressAsyncTasks) {
            asyncTask.cancel(true);
        }
    }

    /**
     * Rebuilds the promoted synapse buttons on each call. Groups are sorted, and each button shows
     * the locator's current synapse in that group, found by matching the ids in Config's JSON
     * array against the group's synapses. With no groups only the section title is hidden, and
     * existing buttons stay.
     */
    private void showPromotedSynapses() {
        ArrayList<SynapseGroupItem> allSynapseGroups = Data.loadPromotedSynapseGroups(context);
        if (allSynapseGroups.size() > 0) {
            binding.llPromotedSynapses.removeAllViews();
            binding.tvSynapses.setVisibility(View.VISIBLE);
            Collections.sort(allSynapseGroups);

            for (final SynapseGroupItem item : allSynapseGroups) {
                try {
                    Log.i("SynapseGroup", "" + item.getName());
                    SynapseGroupButtonBinding binding2 = SynapseGroupButtonBinding.inflate(LayoutInflater.from(context));

                    SynapseItem currentSynapse = null;
                    try {
                        ArrayList<SynapseItem> groupSynapses = Data.loadSynapsesFromGroup(context, item.getKey());
                        final ArrayList<Integer> locatorSynapses = new ArrayList<>();

                        Config config = new Config(context);
                        JSONArray jsonArray = new JSONArray(config.getLocatorSynapses());

                        // The cast expects every array element to be an integer id. Any other
                        // element throws, the inner catch swallows it, and that group shows no
                        // current synapse.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            locatorSynapses.add((Integer) jsonArray.get(i));
                        }

                        // If several synapses of the group are assigned to the locator, the last
                        // one in group order wins.
                        for (SynapseItem synapse : groupSynapses) {
                            if (locatorSynapses.contains(synapse.getId())) {
                                currentSynapse = synapse;
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        binding2.tvSynapseGroupIcon.setTypeface(App.font_awesome);

                        // The group icon is hex digits of a code point. Prefixing backslash-u and
                        // unescaping turns, for example, 0041 into the single character U+0041,
                        // and a failure leaves the icon text unset.
                        String str = "\\u" + item.getIcon();
                        str = StringEscapeUtils.unescapeJava(str);

                        binding2.tvSynapseGroupIcon.setText(str);
                    } catch (Exception e) {
                    }

                    // Without a current synapse, the colour is the blue background resource as hex
                    // with the alpha byte dropped. toHexString of an opaque colour gives eight
                    // digits, for example ff1e88e5, and substring(2) keeps 1e88e5. The value text
                    // falls back to the no-data string.
                    String synapseColor = currentSynapse != null ? currentSynapse.getColor() : Integer.toHexString(ContextCompat.getColor(context, R.color.blue_background)).substring(2);
                    String synapseValue = currentSynapse != null ? currentSynapse.getName() : context.getString(R.string.no_data);

                    // The 20 prefix sets the alpha byte to 0x20 of 0xFF, about 12.5 % opacity,
                    // which gives a light tint. Synapse colours must therefore be six hex digits
                    // without a leading #.
                    binding2.llSynapseGroup.setBackgroundColor(Color.parseColor("#20" + synapseColor));

                    // The text colour is the synapse colour mixed with 25 % black. blendARGB with
                    // ratio 0.75 keeps 75 % of each channel, so 40C080 becomes 309060.
                    int color = ColorUtils.blendARGB(0xFF000000, Color.parseColor("#" + synapseColor), 0.75f);
                    binding2.tvSynapseGroupIcon.setTextColor(color);
                    binding2.tvSynapseGroupValue.setTextColor(color);

                    binding2.tvSynapseGroupName.setText(item.getName());
                    binding2.tvSynapseGroupValue.setText(synapseValue);

                    // Tapping a button opens the bottom sheet for that group with its name, key
                    // and icon.
                    binding2.getRoot().setOnClickListener(v -> showSynapsesFromGroup(item.getName(), item.getKey(), item.getIcon(), context));
                    binding.llPromotedSynapses.addView(binding2.getRoot());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("SynapseGroup", "" + e.getMessage());
                }
            }
        } else {
            binding.tvSynapses.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom sheet that lists the group's synapses, sorted, through SynapsesListAdapter, which
     * also receives the dialog and the icon. An empty group shows the empty-list view instead.
     * Dismissal forces a refresh through onResume, so the promoted buttons are rebuilt from
     * freshly fetched data.
     */
    private void showSynapsesFromGroup(String synapseName, String synapseGroup, String synapseIcon, Context context) {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            SynapsesFromGroupBinding binding2 = SynapsesFromGroupBinding.inflate(getLayoutInflater());

            dialog.setContentView(binding2.getRoot());

            binding2.tvSynapseName.setText(synapseName);

            // remove button
            binding2.ivRemove.setOnClickListener(v -> dialog.dismiss());

            ArrayList<SynapseItem> synapses = Data.loadSynapsesFromGroup(context, synapseGroup);

            if (synapses.size() > 0) {
                Collections.sort(synapses);
                binding2.synapsesList.setVisibility(View.VISIBLE);
                binding2.noSynapsesList.setVisibility(View.GONE);
                SynapsesListAdapter adapter = new SynapsesListAdapter(getActivity(), R.layout.synapses_list_item, synapses, dialog, false, synapseIcon);
                binding2.synapsesList.setAdapter(adapter);
            } else {
                binding2.synapsesList.setVisibility(View.GONE);
                binding2.noSynapsesList.setVisibility(View.VISIBLE);
            }

            dialog.setOnDismissListener(dialog1 -> LocatorInfoFragment.this.onResume());
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the movement alert card from the enabled flag. Enabled uses green colours, flattens
     * the card's bottom corners and shows the settings button. Disabled uses blue, rounds all
     * corners and hides that button. Tapping the card opens MovementAlertDialog with false, and
     * the settings button opens it with true.
     */
    private void showMovementAlertButton(boolean isEnabled) {
        View view = getView();
        if (view == null) {
            return;
        }

        if (binding.tvAlerts.getVisibility() != View.VISIBLE) {
            binding.tvAlerts.setVisibility(View.VISIBLE);
        }

        binding.pbAlerts.setVisibility(View.GONE);
        binding.mcvAlertMovement.setVisibility(View.VISIBLE);

        ShapeAppearanceModel.Builder builder = binding.mcvAlertMovement.getShapeAppearanceModel().toBuilder();
        float radius = getResources().getDimension(R.dimen.card_corner_radius);
        int tintColor;

        if (isEnabled) {
            binding.tvAlertMovementStatus.setText(R.string.movement_alert_enabled_short);
            binding.tvAlertMovementChange.setText(R.string.disable);
            tintColor = ContextCompat.getColor(view.getContext(), R.color.green_color);
            binding.mcvAlertMovement.setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.green_background));
            builder.setBottomLeftCornerSize(0);
            builder.setBottomRightCornerSize(0);
            binding.btnAlertMovementSettings.setVisibility(View.VISIBLE);
            binding.btnAlertMovementSettings.setOnClickListener(v ->
                    MovementAlertDialog.newInstance(true).show(getChildFragmentManager(), null));
        } else {
            binding.tvAlertMovementStatus.setText(R.string.movement_alert_disabled_short);
            binding.tvAlertMovementChange.setText(R.string.enable);
            tintColor = ContextCompat.getColor(view.getContext(), R.color.blue_color);
            binding.mcvAlertMovement.setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.blue_background));
            builder.setBottomLeftCornerSize(radius);
            builder.setBottomRightCornerSize(radius);
            binding.btnAlertMovementSettings.setVisibility(View.GONE);
        }

        binding.tvAlertMovementChange.setTextColor(tintColor);
        binding.mcvAlertMovement.setRippleColor(ColorStateList.valueOf(ColorUtils.setAlphaComponent(tintColor, 51))); // 20%
        ImageViewCompat.setImageTintList(binding.ivAlertMovement, ColorStateList.valueOf(tintColor));
        binding.mcvAlertMovement.setShapeAppearanceModel(builder.build());
        binding.mcvAlertMovement.setOnClickListener(v ->
                MovementAlertDialog.newInstance(false).show(getChildFragmentManager(), "movement_alert_setup"));
    }

    /**
     * Shows both e-toll areas and tints their icons by state: 1 green, 2 yellow, 3 red, each with
     * a pulse that starts after 700 ms. Any other state stops both animations, hides the lower
     * icon and tints the top icon with the label colour. The card then follows the same enabled or
     * disabled styling as the movement card.
     */
    private void showEtollAlertButton(boolean isEnabled, int state) {
        if (binding == null) {
            return;
        }

        if (binding.tvEtoll.getVisibility() != View.VISIBLE)
            binding.tvEtoll.setVisibility(View.VISIBLE);

        if (binding.llEtoll.getVisibility() != View.VISIBLE)
            binding.llEtoll.setVisibility(View.VISIBLE);

        if (binding.llEtollTop.getVisibility() != View.VISIBLE)
            binding.llEtollTop.setVisibility(View.VISIBLE);

        if (state == 1 || state == 2 || state == 3) {
            binding.ivEtollIcon.setVisibility(View.VISIBLE);

            int color = R.color.red_color;
            if (state == 1) {
                color = R.color.green_color;
            } else if (state == 2) {
                color = R.color.yellow_color;
            }

            // color holds a resource id up to this line and the resolved colour value from here
            // on.
            color = ContextCompat.getColor(context, color);
            ImageViewCompat.setImageTintList(binding.ivEtollIcon, ColorStateList.valueOf(color));
            ImageViewCompat.setImageTintList(binding.ivEtollIconTop, ColorStateList.valueOf(color));

            Animation pulse = AnimationUtils.loadAnimation(context, R.anim.pulse);
            pulse.setStartOffset(700);
            binding.ivEtollIcon.startAnimation(pulse);
            binding.ivEtollIconTop.startAnimation(pulse);
        } else {
            binding.ivEtollIcon.clearAnimation();
            binding.ivEtollIconTop.clearAnimation();
            binding.ivEtollIcon.setVisibility(View.GONE);

            int color = R.color.label_text;
            color = ContextCompat.getColor(context, color);
            ImageViewCompat.setImageTintList(binding.ivEtollIconTop, ColorStateList.valueOf(color));
        }

        binding.pbAlerts.setVisibility(View.GONE);
        binding.mcvAlertEtoll.setVisibility(View.VISIBLE);

        ShapeAppearanceModel.Builder builder = binding.mcvAlertEtoll.getShapeAppearanceModel().toBuilder();
        float radius = getResources().getDimension(R.dimen.card_corner_radius);
        int tintColor;
        // In the enabled state, the settings button, the card and the top area all open the same
        // EtollAlertDialog with false under the etoll_setup tag.
        if (isEnabled) {
            binding.tvAlertEtollStatus.setText(R.string.etoll_enabled_short);
            binding.tvAlertEtollChange.setText(R.string.disable);
            tintColor = ContextCompat.getColor(context, R.color.green_color);
            binding.mcvAlertEtoll.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green_background));
            builder.setBottomLeftCornerSize(0);
            builder.setBottomRightCornerSize(0);
            binding.btnAlertEtollSettings.setVisibility(View.VISIBLE);
            binding.btnAlertEtollSettings.setOnClickListener(v ->
                    EtollAlertDialog.newInstance(false).show(getChildFragmentManager(), "etoll_setup"));
        } else {
            binding.tvAlertEtollStatus.setText(R.string.etoll_disabled_short);
            binding.tvAlertEtollChange.setText(R.string.enable);
            tintColor = ContextCompat.getColor(context, R.color.blue_color);
            binding.mcvAlertEtoll.setCardBackgroundColor(ContextCompat.getColor(context, R.color.blue_background));
            builder.setBottomLeftCornerSize(radius);
            builder.setBottomRightCornerSize(radius);
            binding.btnAlertEtollSettings.setVisibility(View.GONE);
        }

        binding.tvAlertEtollChange.setTextColor(tintColor);
        binding.mcvAlertEtoll.setRippleColor(ColorStateList.valueOf(ColorUtils.setAlphaComponent(tintColor, 51))); // 20%
        binding.mcvAlertEtoll.setShapeAppearanceModel(builder.build());

        binding.mcvAlertEtoll.setOnClickListener(v ->
                EtollAlertDialog.newInstance(false).show(getChildFragmentManager(), "etoll_setup"));

        binding.llEtollTop.setOnClickListener(v ->
                EtollAlertDialog.newInstance(false).show(getChildFragmentManager(), "etoll_setup"));
    }

    /**
     * Reads the state of one alert type for a contract code. An error-free result with no
     * AlertItem hides the alerts title, and a present item draws the movement card.
     */
    private class GetLocatorAlert extends AsyncTask<Void, Void, Exception> {

        private final Context context;
        private AlertItem alertItem;
        final private String code;
        final private int alert;

        public GetLocatorAlert(Context context, String code, int alert) {
            this.context = context;
            this.code = code;
            this.alert = alert;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                alertItem = Data.getLocatorAlertApiRequest(context, code, false, alert);
            } catch (NoAuthorizationException | RequestFailedException |
                     UserPermissionException | LocatorCodeMissingException |
                     LocatorDoesNotExistException | LocatorDoesNotHaveAlertServiceEnabledException |
                     UnknownException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (binding == null) {
                return;
            }
            if (e != null) {
                if (e instanceof NoAuthorizationException) {
                    final SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                    signOutAsyncTask.execute();
                } else if (e instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, context.getString(R.string.no_internet_connection), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UserPermissionException) {
                    // A permission error shows nothing. It only turns off further alert requests
                    // for this fragment instance.
                    hasAlertPermissions = false;
                } else if (e instanceof LocatorCodeMissingException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_code_not_provided), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotExistException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_does_not_exist), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof LocatorDoesNotHaveAlertServiceEnabledException) {
                    IkolAlerter.showToast(context, context.getString(R.string.locator_alert_service_not_enabled), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                } else if (e instanceof UnknownException) {
                    IkolAlerter.showToast(context, context.getString(R.string.unexpected_error_occurred), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                if (alertItem != null) {
                    binding.tvAlerts.setVisibility(View.VISIBLE);
                    showMovementAlertButton(alertItem.isEnabled());
                } else {
                    binding.tvAlerts.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showCallButton() {
        binding.tvActions.setVisibility(View.VISIBLE);
        binding.callButton.setVisibility(View.VISIBLE);

        // The secret card code and the locator name are read when the button is tapped, so the
        // dialog shows the values cached at that moment.
        binding.callButton.setOnClickListener(v -> {
            Config config = new Config(context);

            String secretCode = config.getSecretCardCode();
            String locatorName = config.getLocatorActualName();

            showCo24AlertDialog(secretCode, locatorName, context);
        });
    }

    /**
     * Opens a tall bottom sheet whose peek height is the screen height minus the dialog offset, or
     * 5000 px when that is not positive. A non-empty secret code shows the code and instruction1,
     * otherwise the code views are hidden and instruction2 shows. Dismissal forces a refresh, and
     * any exception is swallowed.
     */
    private void showCo24AlertDialog(String secretCode, String locatorName, Context context) {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            Co24SecretCardBinding binding2 = Co24SecretCardBinding.inflate(getLayoutInflater());

            dialog.setContentView(binding2.getRoot());
            int offset = (int) context.getResources().getDimension(R.dimen.dialog_offset);
            int screenHeight = Utils.getScreenHeight(context) - offset;
            if (screenHeight <= 0) {
                screenHeight = 5000;
            }
            dialog.getBehavior().setPeekHeight(screenHeight, false);

            binding2.ivRemove.setOnClickListener(v -> dialog.dismiss());

            binding2.tvMakeModel.setText(locatorName);
            if (secretCode != null && secretCode.length() > 0) {
                binding2.tvSecretCodeTitle.setVisibility(View.VISIBLE);
                binding2.tvSecretCardCode.setVisibility(View.VISIBLE);
                binding2.tvSecretCardCode.setText(secretCode);
                binding2.tvInstruction.setText(R.string.instruction1);
            } else {
                binding2.tvSecretCodeTitle.setVisibility(View.GONE);
                binding2.tvSecretCardCode.setVisibility(View.GONE);
                binding2.tvInstruction.setText(R.string.instruction2);
            }

            binding2.callButton.setOnClickListener(v -> callCo24());
            binding2.cancelButton.setOnClickListener(v -> dialog.dismiss());
            dialog.setOnDismissListener(dialog1 -> {
                LocatorInfoFragment.this.onResume();
            });
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the operation centre number filled in. The user
     * places the call, so no call permission is needed.
     */
    private void callCo24() {
        Config config = new Config(context);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + config.getOperationCenterPhone()));
        startActivity(intent);
    }

    private void showTestDriveButton() {
        binding.tvActions.setVisibility(View.VISIBLE);
        binding.tvTestDriveIcon.setTypeface(App.font_awesome);
        binding.tvTestDriveIcon.setText("\uf2c2");
        binding.mcvTestDrive.setVisibility(View.VISIBLE);

        // The API key is read when the card is tapped and passed as the apikey extra.
        // ViewPagerActivity.exit is cleared before the activity starts, as in the large map click.
        binding.mcvTestDrive.setOnClickListener(v -> {
            Intent intent = new Intent(context, TestDriveActivity.class);
            Config config = new Config(context);
            String apikey = config.getLocatorApiKey();
            intent.putExtra("apikey", apikey);
            ViewPagerActivity.exit = false;
            startActivity(intent);
        });
    }

    /**
     * Hides all three ignition cards, then shows at most one. Status 0 with phase 0 shows the
     * turned-off card, status 1 with phase 0 the turned-on card, and status 0 or 1 with phase 1 or
     * 2 the change card. Any other combination leaves all three hidden.
     */
    private void showIgnitionCtrlButton(int state, int phase) {
        hideIgnitionCtrl();

        Config config = new Config(context);
        String apikey = config.getLocatorApiKey();

        if (App.isEnabledLogcat()) Log.i("IgnitionCtrl", "status: " + state + " phase: " + phase);

        if (state == 0 && phase == 0) {
            showIgnitionCtrlTurnedOff(apikey, context);
        } else if (state == 1 && phase == 0) {
            showIgnitionCtrlTurnedOn(apikey, context);
        } else if (state == 0 || state == 1) {
            if (phase == 1 || phase == 2) {
                showIgnitionCtrlChange(apikey, phase, context);
            }
        }
    }

    private void hideIgnitionCtrl() {
        binding.mcvIgnitionCtrlTurnedOn.setVisibility(View.GONE);
        binding.mcvIgnitionCtrlTurnedOff.setVisibility(View.GONE);
        binding.mcvIgnitionCtrlChange.setVisibility(View.GONE);
    }

    /**
     * Cancelable dialog where the positive button runs the turn-on listener and the negative
     * button runs the turn-off listener, each labelled from resources.
     */
    private void showIgnitionAlertDialog(Context context, String message,
                                         DialogInterface.OnClickListener onClickListenerOn,
                                         DialogInterface.OnClickListener onClickListenerOff) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(message)
                .setPositiveButton(getText(R.string.ignition_turn_on), onClickListenerOn)
                .setNegativeButton(getText(R.string.ignition_turn_off), onClickListenerOff);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * For phase 2 the card asks the user to send on (state 1) or off (state 0) again. For phase 1
     * it only opens an information sheet with a confirm button. Either way the phase is captured
     * when the card is drawn.
     */
    private void showIgnitionCtrlChange(String apikey, int phase, Context context) {
        binding.tvActions.setVisibility(View.VISIBLE);
        binding.mcvIgnitionCtrlChange.setVisibility(View.VISIBLE);

        binding.mcvIgnitionCtrlChange.setOnClickListener(v -> {
            if (phase == 2) {
                DialogInterface.OnClickListener onClickListenerOn = (dialog, which) ->
                        new SetLocatorIgnitionControl(context, apikey, 1).execute();

                DialogInterface.OnClickListener onClickListenerOff = (dialog, which) ->
                        new SetLocatorIgnitionControl(context, apikey, 0).execute();

                showIgnitionAlertDialog(context, context.getString(R.string.ignition_ctrl_timeout_exceeded), onClickListenerOn, onClickListenerOff);
            } else if (phase == 1) {
                try {
                    BottomSheetDialog dialog = new BottomSheetDialog(context);
                    IgnitionCtrlTurnedChangeBinding binding2 = IgnitionCtrlTurnedChangeBinding.inflate(getLayoutInflater());

                    dialog.setContentView(binding2.getRoot());
                    int offset = (int) context.getResources().getDimension(R.dimen.dialog_offset);
                    int screenHeight = Utils.getScreenHeight(context) - offset;
                    dialog.getBehavior().setPeekHeight(screenHeight > 0 ? screenHeight : 5000, false);
                    binding2.ivRemove.setOnClickListener(v2 -> dialog.dismiss());

                    // The sheet's root height is set to the same computed screen height that the
                    // peek height is based on.
                    ViewGroup.LayoutParams layoutParams = binding2.llRoot.getLayoutParams();
                    layoutParams.height = screenHeight;
                    binding2.llRoot.setLayoutParams(layoutParams);
                    binding2.confirmButton.setOnClickListener(v2 -> dialog.dismiss());
                    dialog.setOnDismissListener(dialog1 -> {
                        LocatorInfoFragment.this.onResume();
                    });
                    dialog.show();

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Confirming sends state 1, the opposite of the current off state. Cancel and close only
     * dismiss, and every dismissal forces a refresh through onResume.
     */
    private void showIgnitionCtrlTurnedOff(String apikey, Context context) {
        binding.tvActions.setVisibility(View.VISIBLE);
        binding.mcvIgnitionCtrlTurnedOff.setVisibility(View.VISIBLE);
        binding.mcvIgnitionCtrlTurnedOff.setOnClickListener(v -> {
            try {
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                IgnitionCtrlTurnedOffBinding binding2 = IgnitionCtrlTurnedOffBinding.inflate(getLayoutInflater());

                dialog.setContentView(binding2.getRoot());
                int offset = (int) context.getResources().getDimension(R.dimen.dialog_offset);
                int screenHeight = Utils.getScreenHeight(context) - offset;
                dialog.getBehavior().setPeekHeight(screenHeight > 0 ? screenHeight : 5000, false);
                binding2.ivRemove.setOnClickListener(v2 -> dialog.dismiss());

                ViewGroup.LayoutParams layoutParams = binding2.llRoot.getLayoutParams();
                layoutParams.height = screenHeight;
                binding2.llRoot.setLayoutParams(layoutParams);

                binding2.confirmButton.setOnClickListener(v2 -> {
                    dialog.dismiss();
                    new SetLocatorIgnitionControl(context, apikey, 1).execute();
                });
                binding2.cancelButton.setOnClickListener(v2 -> dialog.dismiss());
                dialog.setOnDismissListener(dialog1 -> {
                    LocatorInfoFragment.this.onResume();
                });
                dialog.show();

            } catch (Exception e) {
            }
        });
    }

    /**
     * The mirror of the turned-off card: confirming sends state 0 to turn the ignition off, and
     * dismissal forces a refresh in the same way.
     */
    private void showIgnitionCtrlTurnedOn(String apikey, Context context) {
        binding.tvActions.setVisibility(View.VISIBLE);
        binding.mcvIgnitionCtrlTurnedOn.setVisibility(View.VISIBLE);
        binding.mcvIgnitionCtrlTurnedOn.setOnClickListener(v -> {
            try {
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                IgnitionCtrlTurnedOnBinding binding2 = IgnitionCtrlTurnedOnBinding.inflate(getLayoutInflater());

                dialog.setContentView(binding2.getRoot());
                int offset = (int) context.getResources().getDimension(R.dimen.dialog_offset);
                int screenHeight = Utils.getScreenHeight(context) - offset;
                dialog.getBehavior().setPeekHeight(screenHeight > 0 ? screenHeight : 5000, false);
                binding2.ivRemove.setOnClickListener(v2 -> dialog.dismiss());

                ViewGroup.LayoutParams layoutParams = binding2.llRoot.getLayoutParams();
                layoutParams.height = screenHeight;
                binding2.llRoot.setLayoutParams(layoutParams);

                binding2.confirmButton.setOnClickListener(v2 -> {
                    dialog.dismiss();
                    new SetLocatorIgnitionControl(context, apikey, 0).execute();
                });
                binding2.cancelButton.setOnClickListener(v2 -> dialog.dismiss());
                dialog.setOnDismissListener(dialog1 -> {
                    LocatorInfoFragment.this.onResume();
                });
                dialog.show();

            } catch (Exception e) {
            }
        });
    }

    /**
     * Sends the requested ignition state. Errors show a message dialog chosen by exception type.
     * Success shows a confirmation sheet and forces a refresh, so the ignition cards are redrawn
     * from freshly fetched status and phase.
     */
    private class SetLocatorIgnitionControl extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private final String apikey;
        private final int state;

        public SetLocatorIgnitionControl(Context context, String apikey, int state) {
            this.context = context;
            this.apikey = apikey;
            this.state = state;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                Data.setLocatorIgnitionControl(context, apikey, state);
                return null;
            } catch (NoAuthorizationException | RequestFailedException | NoPermissionException |
                     ChangeInProgressException | UnknownException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (binding == null)
                return;
            try {
                DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                    dialog.dismiss();
                };

                if (e != null) {
                    if (e instanceof NoAuthorizationException) {
                        final SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                        signOutAsyncTask.execute();
                    } else if (e instanceof RequestFailedException) {
                        showAlertDialog(context, context.getString(R.string.no_internet_connection), onClickListener);
                    } else if (e instanceof NoPermissionException) {
                        showAlertDialog(context, context.getString(R.string.permission_error), onClickListener);
                    } else if (e instanceof ChangeInProgressException) {
                        showAlertDialog(context, context.getString(R.string.ignition_change_in_progress), onClickListener);
                    } else if (e instanceof UnknownException) {
                        showAlertDialog(context, context.getString(R.string.unexpected_error_occurred), onClickListener);
                    }
                } else {
                    try {
                        BottomSheetDialog dialog = new BottomSheetDialog(context);
                        IgnitionCtrlTurnedChangedBinding binding2 = IgnitionCtrlTurnedChangedBinding.inflate(getLayoutInflater());

                        dialog.setContentView(binding2.getRoot());
                        int offset = (int) context.getResources().getDimension(R.dimen.dialog_offset);
                        int screenHeight = Utils.getScreenHeight(context) - offset;
                        dialog.getBehavior().setPeekHeight(screenHeight > 0 ? screenHeight : 5000, false);
                        binding2.ivRemove.setOnClickListener(v2 -> dialog.dismiss());
                        ViewGroup.LayoutParams layoutParams = binding2.llRoot.getLayoutParams();
                        layoutParams.height = screenHeight;
                        binding2.llRoot.setLayoutParams(layoutParams);
                        binding2.confirmButton.setOnClickListener(v2 -> dialog.dismiss());
                        dialog.setOnDismissListener(dialog1 -> {
                            LocatorInfoFragment.this.onResume();
                        });
                        dialog.show();
                    } catch (Exception exc) {
                    }

                    // The redraw is forced while the confirmation sheet is still open. Dismissing
                    // that sheet forces one more refresh through onResume.
                    refreshRequested = true;
                    handler.removeCallbacks(updateRunnable);
                    apiRequest = true;
                    handler.post(updateRunnable);
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
    }

    /**
     * Shows a trip card only when the button is enabled (1), the type is known and the mode is
     * vbutton, schedule or button. Type 1 shows the business card and type 2 the private card, and
     * only vbutton mode makes the card open the switch dialog.
     */
    private void showPrivateBusinessTripButton() {
        hidePrivateBusinessTripButton();

        Config config = new Config(context);
        String apikey = config.getLocatorApiKey();
        int isEditable = config.getLocatorButtonEnabled();
        String buttonMode = config.getLocatorButtonMode();
        int type = config.getLocatorButtonType();

        if (isEditable == 1
                && type != -1
                && buttonMode != null && !buttonMode.equals("")
                && ("vbutton".equals(buttonMode) || "schedule".equals(buttonMode) || "button".equals(buttonMode))) {
            if (type == 1) {
                showBusinessTripEditableOn(apikey, "vbutton".equals(buttonMode));
            } else if (type == 2) {
                showPrivateTripEditableOn(apikey, "vbutton".equals(buttonMode));
            }
        }
    }

    private void hidePrivateBusinessTripButton() {
        binding.mcvBusinessTripEditableOn.setVisibility(View.GONE);
        binding.mcvPrivateTripEditableOn.setVisibility(View.GONE);
    }

    /**
     * The business card opens the dialog with type 0, which marks business as the current trip
     * type.
     */
    private void showBusinessTripEditableOn(String apikey, boolean isEditable) {
        binding.tvActions.setVisibility(View.VISIBLE);
        binding.mcvBusinessTripEditableOn.setVisibility(View.VISIBLE);
        if (isEditable) {
            binding.mcvBusinessTripEditableOn.setOnClickListener(v ->
                    showBusinessPrivateDialog(0, apikey, context));
        }
    }

    /**
     * The private card opens the dialog with type 1, which marks private as the current trip type.
     */
    private void showPrivateTripEditableOn(String apikey, boolean isEditable) {
        binding.tvActions.setVisibility(View.VISIBLE);
        binding.mcvPrivateTripEditableOn.setVisibility(View.VISIBLE);
        if (isEditable) {
            binding.mcvPrivateTripEditableOn.setOnClickListener(v ->
                    showBusinessPrivateDialog(1, apikey, context));
        }
    }


    /**
     * Type 0 marks business as current and type 1 marks private. Tapping the other option sends
     * virtual input 0 for business or 1 for private, and tapping the current option just closes
     * the sheet. Every dismissal forces a refresh.
     */
    private void showBusinessPrivateDialog(int type, String apikey, Context context) {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            BusinessPrivateTripBinding binding2 = BusinessPrivateTripBinding.inflate(getLayoutInflater());

            dialog.setContentView(binding2.getRoot());

            if (type == 0) {
                binding2.llBusinessTripSwitch.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
                binding2.llPrivateTripSwitch.setBackgroundColor(Color.TRANSPARENT);
                binding2.btBusinessTripSwitch.setChecked(true);
                binding2.btPrivateTripSwitch.setChecked(false);
            } else {
                binding2.llPrivateTripSwitch.setBackgroundColor(context.getResources().getColor(R.color.selected_synapse));
                binding2.llBusinessTripSwitch.setBackgroundColor(Color.TRANSPARENT);
                binding2.btBusinessTripSwitch.setChecked(false);
                binding2.btPrivateTripSwitch.setChecked(true);
            }

            binding2.llBusinessTripSwitch.setOnClickListener(v -> {
                if (type != 0) {
                    new SetLocatorVirtualInput(context, apikey, 0, dialog).execute();
                } else {
                    dialog.dismiss();
                }
            });

            binding2.llPrivateTripSwitch.setOnClickListener(v -> {
                if (type != 1) {
                    new SetLocatorVirtualInput(context, apikey, 1, dialog).execute();
                } else {
                    dialog.dismiss();
                }
            });

            dialog.show();
            dialog.setOnDismissListener(dialog1 -> LocatorInfoFragment.this.onResume());
            // remove button
            binding2.ivRemove.setOnClickListener(v -> dialog.dismiss());
            dialog.setOnDismissListener(dialog1 -> LocatorInfoFragment.this.onResume());
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the locator's virtual input while a progress dialog shows from onPreExecute. When
     * the task finishes it dismisses the progress dialog and the trip sheet. On success it also
     * forces a refresh, so the trip card shows the new type.
     */
    private class SetLocatorVirtualInput extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private ProgressDialog progress;
        private final String apikey;
        private final BottomSheetDialog alertDialog;
        private final int state;

        public SetLocatorVirtualInput(Context context, String apikey, int state, BottomSheetDialog alertDialog) {
            this.context = context;
            this.apikey = apikey;
            this.state = state;
            this.alertDialog = alertDialog;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                Data.setLocatorVirtualInput(context, apikey, state);
                return null;
            } catch (NoAuthorizationException | RequestFailedException | NoPermissionException |
                     CouldNotChangeVirtualInputStateException | ApiServiceIsNotEnabledException |
                     PrivateTripsServiceIsNotEnabledException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (binding == null)
                return;
            try {
                DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                    dialog.dismiss();
                };
                if (e != null) {
                    if (e instanceof NoAuthorizationException) {
                        final SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                        signOutAsyncTask.execute();
                    } else if (e instanceof RequestFailedException) {
                        showAlertDialog(context, context.getString(R.string.no_internet_connection), onClickListener);
                    } else if (e instanceof NoPermissionException) {
                        showAlertDialog(context, context.getString(R.string.insufficient_privileges), onClickListener);
                    } else if (e instanceof CouldNotChangeVirtualInputStateException) {
                        showAlertDialog(context, context.getString(R.string.could_not_change_virtual_input), onClickListener);
                    } else if (e instanceof ApiServiceIsNotEnabledException) {
                        showAlertDialog(context, context.getString(R.string.api_service_is_not_enabled), onClickListener);
                    } else if (e instanceof PrivateTripsServiceIsNotEnabledException) {
                        showAlertDialog(context, context.getString(R.string.private_trips_service_is_not_enabled), onClickListener);
                    }
                } else {
                    refreshRequested = true;
                    handler.removeCallbacks(updateRunnable);
                    apiRequest = true;
                    handler.post(updateRunnable);
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            }
            // Runs after both outcomes, so the trip sheet also closes when an error dialog is
            // shown. Closing the sheet triggers its refresh listener.
            progress.dismiss();
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait),
                    context.getString(R.string.pls_wait));
        }
    }

    /**
     * Non-cancelable message dialog that can only be closed with OK. The callers pass a listener
     * that simply dismisses it.
     */
    private void showAlertDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getText(R.string.ok), onClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Label editor. Save is enabled only while the trimmed text is non-empty and the raw text
     * differs from the previous label. For example, with Van as the previous label, typing Van
     * disables it, while Van with a trailing space enables it and saves Van. Saving hides the
     * keyboard and sends the trimmed label.
     */
    private void showEditLabelAlertDialog(Context context, String contract_code, String previousLabel) {
        View labelAlertDialog = LayoutInflater.from(context).inflate(R.layout.dialog_edit_label, null);
        EditText labelInputView = labelAlertDialog.findViewById(R.id.input_label);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setView(labelAlertDialog)
                .setTitle(R.string.label)
                .setPositiveButton(getText(R.string.save_changes), (dialog, which) -> {
                    Utils.hideKeyboard(getActivity());
                    new SetLocatorLabel(context, contract_code, labelInputView.getText().toString().trim()).execute();
                })
                .setNegativeButton(getText(R.string.cancel), (dialog, which) -> dialog.dismiss());
        final AlertDialog alert = builder.create();

        labelInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newLabel = s.toString().trim();
                // getButton can find the Save button here because the watcher only fires after the
                // dialog has been shown below.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(newLabel.length() > 0 && !s.toString().equals(previousLabel));
            }
        });

        // The text is set after show, so the watcher runs with the dialog's buttons present.
        // Because the text equals the previous label, Save starts disabled, and the cursor moves
        // to the end.
        alert.show();
        if (previousLabel != null) {
            labelInputView.setText(previousLabel);
            labelInputView.setSelection(previousLabel.length());
        }
    }

    /**
     * Sends the new label for the contract code. Success shows a confirmation and forces a
     * refresh, which also lets the hosting activity reload its locator data. The progress dialog
     * is dismissed in finally, whatever the outcome.
     */
    private class SetLocatorLabel extends AsyncTask<String, Void, Exception> {
        private final Context context;
        private ProgressDialog progress;
        private final String contract_code;
        private final String label;

        public SetLocatorLabel(Context context, String contract_code, String label) {
            this.context = context;
            this.contract_code = contract_code;
            this.label = label;
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                Data.setLocatorLabel(context, contract_code, label);
                return null;
            } catch (NoAuthorizationException | RequestFailedException | NoPermissionException |
                     UnknownException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (binding == null)
                return;
            try {
                DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                    dialog.dismiss();
                };
                if (e != null) {
                    if (e instanceof NoAuthorizationException) {
                        final SignOutAsyncTask signOutAsyncTask = new SignOutAsyncTask(context);
                        signOutAsyncTask.execute();
                    } else if (e instanceof RequestFailedException) {
                        showAlertDialog(context, context.getString(R.string.no_internet_connection), onClickListener);
                    } else if (e instanceof NoPermissionException) {
                        showAlertDialog(context, context.getString(R.string.permission_error), onClickListener);
                    } else if (e instanceof UnknownException) {
                        showAlertDialog(context, context.getString(R.string.unexpected_error_occurred), onClickListener);
                    }
                } else {
                    showAlertDialog(context, context.getString(R.string.label_changed), onClickListener);
                    refreshRequested = true;
                    handler.removeCallbacks(updateRunnable);
                    apiRequest = true;
                    handler.post(updateRunnable);
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            } finally {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(context, context.getString(R.string.pls_wait),
                    context.getString(R.string.pls_wait));
        }
    }

    /**
     * Both dialog callbacks force a refresh through onResume, so the alert cards are redrawn from
     * freshly fetched data after the dialog closes.
     */
    @Override
    public void onMovementAlertDialogDismiss() {
        onResume();
    }

    @Override
    public void onEtollDialogDismiss() {
        onResume();
    }
}
