/*
 * Plays one dashcam event's front or rear video with ExoPlayer and shows where the event happened
 * on a Google map, with a decoded street address. The event comes in as a parcel argument, or by
 * code and is fetched in a background task; both paths end in the view model's media event
 * LiveData, whose observer fills the screen and starts playback. The player is built and released
 * with the lifecycle, and its play flag and position are saved to the view model so a rebuilt
 * player resumes from them. A Handler fades custom controls in and out on a timer, and a
 * Player.Listener drives the play/pause buttons and the progress slider. A MotionLayout moves
 * between the large player, states with small controls and a full map, while fullscreen mode works
 * by changing the screen orientation.
 */
package com.galderia.tracker.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.FragmentDashcamVideoPlayBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.MediaUrls;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.EventDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.DashcamUtils;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.MapUtils;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.dashcam.DeleteMediaEventTask;
import com.galderia.tracker.utils.glide.GlideTools;
import com.galderia.tracker.viewmodels.DashcamVideoPlayFragmentViewModel;

import java.util.Formatter;
import java.util.Locale;

/**
 * State is split between this fragment and its view model: anything that must outlive a rebuilt
 * view (event, camera direction, fullscreen flag, play flag, playback position, address) lives in
 * the view model, while fields here are rebuilt with each view.
 */
public class DashcamVideoPlayFragment extends Fragment {

    /**
     * The tag is 23 characters long, the most that older Android versions accept for a log tag.
     */
    private static final String TAG = "DashcamVideoPlayFragmen";
    public static final String ARG_MEDIA_EVENT = "media_event";
    public static final String ARG_MEDIA_CODE = "media_code";
    public static final String ARG_PREFERRED_DIRECTION = "preferred_direction";
    public static final String LAYOUT_STATE = "layout_state";
    /**
     * How long the controls stay visible after a tap before hideAction fades them out.
     */
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 2000;
    /**
     * Together with MAX_UPDATE_INTERVAL_MS this bounds how often updateProgress reschedules itself
     * while a video plays.
     */
    public static final int DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS = 200;
    private static final int MAX_UPDATE_INTERVAL_MS = 1000;

    private FragmentDashcamVideoPlayBinding binding;
    private DashcamVideoPlayFragmentViewModel viewModel;
    /**
     * Set in onCreate only when the event must be fetched by code, because the fetch task needs it
     * before the view exists; otherwise onViewCreated sets it.
     */
    private Context context;
    /**
     * Null before initializePlayer and after releasePlayer, so methods that can run outside that
     * window check it first.
     */
    private ExoPlayer exoPlayer;
    /**
     * Local copy of the view model's event, written by the observer in onViewCreated; it stays
     * null until the first event is delivered, and playLastVideo, changeCamera, the delete dialog
     * and the broadcast receiver read it.
     */
    private MediaEvent mediaEvent;
    private Runnable updateProgressAction;
    private Runnable hideAction;
    /**
     * Uptime deadline of the pending hide, or C.TIME_UNSET when none is pending; onResume uses it
     * to restore a hide that onPause cancelled.
     */
    private long hideAtMs = C.TIME_UNSET;
    private final Handler handler = new Handler();
    /**
     * True only while the MotionLayout rests at its start state; decides whether a tap fades in
     * the big control overlay or the small one.
     */
    private boolean showBigControls = true;
    /**
     * Marker bitmaps built by loadLocatorBitmap; any of them stays null if its build step throws.
     */
    private Bitmap icon, iconIdle, iconNoAccuracy, iconStop;
    private GoogleMap mMap;
    /**
     * Reused by updateTimeline for every window lookup so no Window object is allocated per
     * refresh.
     */
    private Timeline.Window window;
    /**
     * Shared buffer and formatter that Util.getStringForTime writes into for the slider label and
     * the time text.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Start of the current media item in milliseconds, counted from the start of the whole
     * timeline; updateProgress adds it to the item's own position.
     */
    private long currentWindowOffset;
    /**
     * Set while the user drags the slider, so updateProgress does not move the thumb out from
     * under the finger.
     */
    private boolean seeking;
    /**
     * Last position shown, compared against the new one so the time text is only rewritten when it
     * changes.
     */
    private long currentPosition;
    /**
     * False when the event has neither a front nor a rear video; then no play controls are shown,
     * and the exit button is never faded out.
     */
    private boolean isVideoAvailable = true;

    /**
     * Use this factory method to create a new instance of
     * DashcamVideoPlayFragment with MediaEvent
     *
     * @param mediaEvent MediaEvent.
     * @param preferredDirection DashcamDirection.
     * @return A new instance of fragment DashcamVideoPlayFragment.
     */
    public static DashcamVideoPlayFragment newInstance(MediaEvent mediaEvent, DashcamDirection preferredDirection) {
        // The whole event is stored in the arguments, so onCreate passes it straight to the view
        // model without a network request.
        DashcamVideoPlayFragment fragment = new DashcamVideoPlayFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA_EVENT, mediaEvent);
        args.putSerializable(ARG_PREFERRED_DIRECTION, preferredDirection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * DashcamVideoPlayFragment with media event code
     *
     * @param mediaEventCode Code of MediaEvent.
     * @param preferredDirection DashcamDirection.
     * @return A new instance of fragment DashcamVideoPlayFragment.
     */
    public static DashcamVideoPlayFragment newInstance(String mediaEventCode, DashcamDirection preferredDirection) {
        // Only the code is stored; onCreate then loads the event through GetMediaEvent.
        DashcamVideoPlayFragment fragment = new DashcamVideoPlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MEDIA_CODE, mediaEventCode);
        args.putSerializable(ARG_PREFERRED_DIRECTION, preferredDirection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the view model and the state it holds survive a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(DashcamVideoPlayFragmentViewModel.class);

        if (getArguments() != null) {
            // A parcelled event wins; the code argument is read only when there is no parcel.
            MediaEvent mediaEventArg = getArguments().getParcelable(ARG_MEDIA_EVENT);
            if (mediaEventArg != null) {
                viewModel.setMediaEvent(mediaEventArg);
            } else {
                String mediaEventCodeArg = getArguments().getString(ARG_MEDIA_CODE);
                // The fetch task needs a context now, before onViewCreated would set the field.
                context = getContext();
                new GetMediaEvent(context, mediaEventCodeArg).execute();
            }

            DashcamDirection preferredDirection;
            // API 33 adds a typed overload of getSerializable and deprecates the untyped one, so
            // the version decides which is called.
            if (Build.VERSION.SDK_INT >= 33) {
                preferredDirection = (DashcamDirection) getArguments().getSerializable(ARG_PREFERRED_DIRECTION, DashcamDirection.class);
            } else {
                preferredDirection = (DashcamDirection) getArguments().getSerializable(ARG_PREFERRED_DIRECTION);
            }

            // Applied only when nothing is selected yet, so after recreation the camera the user
            // switched to is kept instead of the argument's direction.
            if (viewModel.getCurrentlyPlaying() == null && preferredDirection != null) {
                viewModel.setCurrentlyPlaying(preferredDirection);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        binding = FragmentDashcamVideoPlayBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map's lifecycle is forwarded by hand and must end before the binding reference is
        // dropped.
        binding.eventPlaceMap.onDestroy();
        binding = null;
        // Removes the ready receiver that playPreferredVideo may have registered for this view.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mediaReadyBroadcastReceiver);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // MapView needs each lifecycle and memory callback forwarded to it.
        binding.eventPlaceMap.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player lives from onResume to onPause; above it, from onStart to
        // onStop, which keeps video running while the fragment is visible but not focused.
        if (Build.VERSION.SDK_INT <= 23) {
            releasePlayer();
        }
        binding.eventPlaceMap.onPause();
        handler.removeCallbacks(updateProgressAction);
        handler.removeCallbacks(hideAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check also covers the case where no player exists yet at resume time.
        if (Build.VERSION.SDK_INT <= 23 || exoPlayer == null) {
            initializePlayer();
        }
        binding.eventPlaceMap.onResume();

        // A hide was pending when onPause removed its callback; it is either run now or posted
        // again for the time left.
        if (hideAtMs != C.TIME_UNSET) {
            // For example, if controls were shown with 2000 ms to go, paused 1500 ms later and
            // resumed after another 1000 ms, the delay is -500, so the controls are hidden at
            // once.
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hidePlayerControls();
            } else {
                handler.postDelayed(hideAction, delayMs);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the MotionLayout state so a recreated view can return to the same layout state.
        outState.putBundle(LAYOUT_STATE, binding.getRoot().getTransitionState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with releasePlayer in onStop for API levels above 23.
        if (Build.VERSION.SDK_INT > 23) {
            initializePlayer();
        }
        binding.eventPlaceMap.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here saves the play flag and position that initializePlayer reuses in the next
        // onStart.
        if (Build.VERSION.SDK_INT > 23) {
            releasePlayer();
        }
        binding.eventPlaceMap.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Keeps a context that onCreate may already have set for the fetch task.
        if (context == null) {
            context = getContext();
        }
        Config config = new Config(context);
        // The float cast keeps the division from being done in integers, so the ratio is about
        // 1.78 rather than 1.
        binding.playerContainer.setAspectRatio((float) 16 / 9);
        // Each runnable is created once and kept, because Handler.removeCallbacks only removes the
        // same instance that was posted.
        updateProgressAction = this::updateProgress;
        hideAction = this::hidePlayerControls;

        // The fullscreen flag outlives the view, so a view built while it is set starts in
        // fullscreen.
        if (viewModel.isFullscreen()) {
            int visibility;
            // Immersive sticky mode exists from API 19; older versions only get the fullscreen
            // flags, without hiding the navigation bar.
            if (Build.VERSION.SDK_INT >= 19) {
                visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                visibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            //noinspection deprecation
            requireActivity().getWindow().getDecorView().setSystemUiVisibility(visibility);
            // Disables MotionLayout gestures so swipes in fullscreen do not move the player into
            // another layout state.
            binding.getRoot().setInteractionEnabled(false);
        } else if (savedInstanceState != null) {
            // The saved layout state is restored only outside fullscreen, since fullscreen has
            // disabled the transitions.
            Bundle layoutState = savedInstanceState.getBundle(LAYOUT_STATE);
            if (layoutState != null) {
                binding.getRoot().setTransitionState(layoutState);
            }
        }

        // In fullscreen, back only leaves fullscreen; otherwise it removes this fragment from its
        // parent's manager.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (viewModel.isFullscreen()) {
                    exitFullscreen();
                } else {
                    getParentFragmentManager().beginTransaction().remove(DashcamVideoPlayFragment.this).commit();
                }
            }
        };
        // Bound to the view lifecycle, so the callback is removed when the view is destroyed and
        // not added twice after recreation.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);

        // MapView requires onCreate before any other forwarded lifecycle call or getMapAsync.
        binding.eventPlaceMap.onCreate(savedInstanceState);
        // Clears any exit request left in the view model so a rebuilt view does not close the
        // player as soon as it observes the flag.
        viewModel.setShouldExitPlayer(false);

        // Runs on the first delivery and again whenever the event is replaced, for example after
        // the media ready broadcast triggers a new fetch.
        viewModel.getMediaEvent().observe(getViewLifecycleOwner(), mediaEvent -> {
            if (mediaEvent != null) {
                this.mediaEvent = mediaEvent;
                // The camera switch controls are offered only when both the front and the rear
                // picture are flagged available.
                if (mediaEvent.getMedia().isPictureFrontAvailable() && mediaEvent.getMedia().isPictureBackAvailable()) {
                    binding.switchCameraBtn.setVisibility(View.VISIBLE);
                    binding.changeCamera.setVisibility(View.VISIBLE);
                } else {
                    binding.switchCameraBtn.setVisibility(View.GONE);
                    binding.changeCamera.setVisibility(View.GONE);
                }
                binding.eventName.setText(mediaEvent.getType().getName());
                // The event date is stored as a UTC string and is converted for both the date and
                // the time text.
                binding.eventDate.setText(Utils.getFormattedDate(Utils.convertUtcStringDateToTimestamp(mediaEvent.getEventDate()), context));
                binding.eventTime.setText(Utils.convertUtcToLocalDateOnlyHours(mediaEvent.getEventDate(), context));
                LatLng geopoint = mediaEvent.getLocation().getGeopoint();
                // Without a geopoint the map area keeps its layout visibility and no address
                // lookup starts.
                if (geopoint != null) {
                    binding.mapArea.setVisibility(View.VISIBLE);
                    binding.eventPlaceMap.getMapAsync(googleMap -> {
                        mMap = googleMap;
                        Utils.applyStyleToMap(context, mMap);
                        mMap.getUiSettings().setRotateGesturesEnabled(false);
                        // Icons must exist before the marker is drawn, since
                        // drawActualPositionMarkerWithAccuracy picks among them.
                        loadLocatorBitmap(context);
                        drawActualPositionMarkerWithAccuracy(geopoint, config, context);
                        // Returning true consumes marker taps, which stops the map from running
                        // its default marker-click behaviour such as centring on the marker.
                        mMap.setOnMarkerClickListener(marker -> true);

                        /* Update full map info */
                        String latLngString = "(" + Utils.convertLatLngDoubleToDegreesMinSec(geopoint.latitude, 'N') + "  "
                                + Utils.convertLatLngDoubleToDegreesMinSec(geopoint.longitude, 'E') + ")";
                        binding.tvFullMapLatLng.setText(latLngString);
                        binding.llFullMapActualPosition.setOnClickListener(v -> {
                            float defaultZoom = context.getResources().getInteger(R.integer.default_zoom);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(geopoint, defaultZoom));
                        });

                        // A decoded address cached in the view model is reused, so a recreated
                        // view does not repeat the lookup.
                        if (viewModel.getDecodedAddress().getValue() == null) {
                            // The lookup is asked for the OSM path only when the locator platform
                            // equals "M", ignoring case.
                            new GetAddressFromLocation(context, geopoint.latitude, geopoint.longitude, "M".equalsIgnoreCase(config.getLocatorPlatform())).execute();
                        }

                        // The snapshot is taken only after the map has finished loading; the
                        // binding check covers a view destroyed before the snapshot callback
                        // arrives.
                        googleMap.setOnMapLoadedCallback(() -> googleMap.snapshot(image -> {
                            if (binding != null) {
                                binding.eventPlaceMapSnapshot.setImageBitmap(image);
                            }
                        }));
                    });
                }

                // Playback starts here only when a player already exists; otherwise the player's
                // own setup in initializePlayer starts it from this same event.
                if (exoPlayer != null) {
                    playPreferredVideo();
                }
            } else {
                Log.d(TAG, "Missing mediaEvent param");
            }
        });

        viewModel.getDecodedAddress().observe(getViewLifecycleOwner(), decodedAddress -> {
            // Null or empty addresses are ignored, so the address texts keep their previous
            // content.
            if (!Utils.isNullOrEmpty(decodedAddress)) {
                // The first part is the street, the second the city, and further parts are
                // ignored. A one-part address (no street known) shows in the street slot alone.
                String[] addressArray = decodedAddress.split(",\n");
                // For "Main St 5,\nSpringfield,\nCountry" the street is "Main St 5" and the city
                // "Springfield".
                String addressStreet = addressArray[0];
                String addressCity = addressArray.length > 1 ? addressArray[1] : "";
                binding.eventPlaceAddressStreet.setText(addressStreet);
                binding.eventPlaceAddressCity.setText(addressCity);
                binding.tvFullMapAddressStreet.setText(addressStreet);
                binding.tvFullMapAddressCity.setText(addressCity);
            }
        });

        viewModel.shouldExitPlayer().observe(getViewLifecycleOwner(), shouldExitPlayer -> {
            // The flag is reset after acting on it because LiveData delivers its last value again
            // to a new observer.
            if (shouldExitPlayer) {
                requireActivity().onBackPressed();
                viewModel.setShouldExitPlayer(false);
            }
        });

        // A tap on the control overlay hides it, and a tap on the bare player shows it for the
        // timeout.
        binding.playerControls.setOnClickListener(view1 -> hidePlayerControls());
        binding.player.setOnClickListener(view1 -> showPlayerControlsAndHideAfterTimeout());
        // A double tap acts like pressing the resize button, which returns the layout to its start
        // state.
        GestureDetector gd = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
                binding.resize.performClick();
                return true;
            }
        });
        // The listener returns the detector's result, so events the detector does not consume
        // still reach the view's own handling, such as the click listener above.
        binding.player.setOnTouchListener((v, event) -> gd.onTouchEvent(event));
        binding.resize.setOnClickListener(view1 -> resizePlayer());
        binding.exit.setOnClickListener(view1 -> requireActivity().onBackPressed());

        // Slider values are positions in milliseconds, so the label shows the position as a time
        // string.
        binding.videoProgress.setLabelFormatter(value -> Util.getStringForTime(formatBuilder, formatter, (int) value));
        binding.videoProgress.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
                // Raising the flag stops updateProgress from moving the thumb while the user
                // drags.
                seeking = true;
                binding.videoProgressText.setText(Util.getStringForTime(formatBuilder, formatter, (int) slider.getValue()));
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                seeking = false;
                // The slider value is used as a position inside the current media item; the seek
                // also restarts the hide timer.
                seekTo(exoPlayer, exoPlayer.getCurrentMediaItemIndex(), (int) slider.getValue());
            }
        });

        binding.switchCameraBtn.setOnClickListener(view1 -> changeCamera());
        // Both buttons act on the current player; updatePlayPauseButton shows only one of them at
        // a time.
        binding.play.setOnClickListener(view1 -> dispatchPlay(exoPlayer));
        binding.pause.setOnClickListener(view1 -> dispatchPause(exoPlayer));

        // Toggles through the view model flag so the state survives recreation of the view.
        binding.fullscreen.setOnClickListener(view1 -> {
            if (viewModel.isFullscreen()) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        });
        // Downloads the video of the camera that is currently selected.
        binding.downloadBtn.setOnClickListener(v ->
                DashcamUtils.downloadVideo(v.getContext(), mediaEvent, viewModel.getCurrentlyPlaying()));
        binding.shareBtn.setOnClickListener(v ->
                IkolAlerter.showToast(v.getContext(), "Will be implemented soon!",
                        IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING));
        // Deleting needs confirmation; cancel just closes the dialog.
        binding.deleteBtn.setOnClickListener(v -> {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
            AlertDialog dialog = alertDialogBuilder.setMessage(R.string.confirm_delete_media_event)
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .setPositiveButton(R.string.delete, (dialogInterface, i) -> {
                        if (mediaEvent != null) {
                            // After the delete task finishes, the callback removes the event from
                            // the view model.
                            new DeleteMediaEventTask(context, mediaEvent.getCode(),
                                    ()-> viewModel.removeMediaEvent(mediaEvent)).execute();
                        } else {
                            IkolAlerter.showToast(context, getString(R.string.event_does_not_exist), IkolAlerter.LENGTH_SHORT,
                                    IkolAlerter.ALERT_DANGER);
                        }
                    }).create();
            dialog.show();
        });
        // Moves the MotionLayout directly to the full map state.
        binding.openLargeMapFab.setOnClickListener(v -> binding.getRoot().transitionToState(R.id.full_map));
        binding.changeCamera.setOnClickListener(view1 -> changeCamera());

        // Created here, before initializePlayer attaches the listener, because updateProgress and
        // the slider label write through them.
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Keeps showBigControls in step with the layout state and hides the controls while any
        // transition runs.
        binding.getRoot().addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {
                // Controls are hidden during a transition, so they do not float over the layout
                // while it animates.
                showBigControls = false;
                hidePlayerControls();
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                Log.d(TAG, "onTransitionCompleted: ");
                // Back at start, the big controls return and player_swipe becomes the active
                // transition again, whichever transition led here.
                if (i == R.id.start) {
                    showBigControls = true;
                    binding.getRoot().setTransition(R.id.player_swipe);
                } else {
                    showBigControls = false;
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {

            }
        });

        // Closing the full map returns the layout to its start state, just like the resize button.
        binding.exitMap.setOnClickListener(view1 -> resizePlayer());
        binding.btFullMapType.setOnClickListener(v -> {
            // Highlights the map type button, then opens the map type dialog for the current map.
            binding.btFullMapType.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
            ImageViewCompat.setImageTintList(binding.btFullMapType, ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
            MapUtils.showMapTypeDialog(binding.btFullMapType, mMap);
        });
    }

    /**
     * Builds three marker bitmaps from the same configured icon and colour: a plain bordered
     * circle (icon, also used as iconNoAccuracy), and two versions with an outer ring, iconStop
     * with the not-moving colour and iconIdle with the idle colour. Each build sits in its own try
     * block, so a failure leaves only that icon unchanged (null on first use) and the others are
     * still built.
     */
    public void loadLocatorBitmap(Context context) {
        Bitmap bmIcon;
        Config config = new Config(context);
        Bitmap bmFrame = null;
        try {
            String locatorIconBase = config.getLocatorIconBase();
            String locatorIconColor = config.getLocatorIconColor();
            Drawable d = ResourcesCompat.getDrawable(context.getResources(),
                    Utils.getLocatorIconDrawable(locatorIconBase),
                    null);
            Bitmap bmRawIcon = FcmUtils.drawableToBitmap(d);
            // Color.parseColor throws on a malformed colour string; the catch below then leaves
            // bmFrame null and skips this icon.
            Bitmap bmTinted = Utils.tintImage(bmRawIcon, Color.parseColor("#" + locatorIconColor));
            bmFrame = Utils.getCircularBitmapWithBorder(
                    bmTinted,
                    (int) context.getResources().getDimension(R.dimen.locator_icon_border),
                    context.getResources().getColor(R.color.loc_icon_border),
                    context);
        } catch (Exception ignore) {

        }
        int bitmapSize = (int) context.getResources().getDimension(R.dimen.bitmap);

        if (bmFrame != null) {
            bmIcon = Bitmap.createScaledBitmap(bmFrame, bitmapSize, bitmapSize, false);
            icon = bmIcon;
        }

        // Assigned even if the first build failed, in which case iconNoAccuracy keeps the previous
        // icon or null.
        iconNoAccuracy = icon;

        bmFrame = null;
        try {
            String locatorIconBase = config.getLocatorIconBase();
            String locatorIconColor = config.getLocatorIconColor();
            Drawable d = ResourcesCompat.getDrawable(context.getResources(),
                    Utils.getLocatorIconDrawable(locatorIconBase),
                    null);
            Bitmap bmRawIcon = FcmUtils.drawableToBitmap(d);
            Bitmap bmTinted = Utils.tintImage(bmRawIcon, Color.parseColor("#" + locatorIconColor));
            Bitmap bmBordered = Utils.getCircularBitmapWithBorder(
                    bmTinted,
                    (int) context.getResources().getDimension(R.dimen.locator_icon_border),
                    context.getResources().getColor(R.color.loc_icon_border),
                    context);
            // Adds the outer ring around the bordered icon, which is why this version is scaled to
            // the larger bitmap_with_shadow size.
            bmFrame = Utils.getCircularLocatorShadowIcon(bmBordered,
                    (int) context.getResources().getDimension(R.dimen.locator_border),
                    context.getResources().getColor(R.color.loc_not_moving_border), context);
        } catch (Exception ignore) {
        }
        // This size is also used for the idle icon below, since both ringed icons have the same
        // shape.
        bitmapSize = (int) context.getResources().getDimension(R.dimen.bitmap_with_shadow);

        if (bmFrame != null) {
            bmIcon = Bitmap.createScaledBitmap(bmFrame, bitmapSize, bitmapSize, false);
            iconStop = bmIcon;
        }

        bmFrame = null;
        try {
            String locatorIconBase = config.getLocatorIconBase();
            String locatorIconColor = config.getLocatorIconColor();
            Drawable d = ResourcesCompat.getDrawable(context.getResources(),
                    Utils.getLocatorIconDrawable(locatorIconBase),
                    null);
            Bitmap bmRawIcon = FcmUtils.drawableToBitmap(d);
            Bitmap bmTinted = Utils.tintImage(bmRawIcon, Color.parseColor("#" + locatorIconColor));
            Bitmap bmBordered = Utils.getCircularBitmapWithBorder(
                    bmTinted,
                    (int) context.getResources().getDimension(R.dimen.locator_icon_border),
                    context.getResources().getColor(R.color.loc_icon_border),
                    context);
            // Same steps as the stop icon; only the ring colour differs.
            bmFrame = Utils.getCircularLocatorShadowIcon(bmBordered,
                    (int) context.getResources().getDimension(R.dimen.locator_border),
                    context.getResources().getColor(R.color.loc_idle_border), context);

        } catch (Exception ignore) {
        }

        if (bmFrame != null) {
            bmIcon = Bitmap.createScaledBitmap(bmFrame, bitmapSize, bitmapSize, false);
            iconIdle = bmIcon;
        }
    }

    private void drawActualPositionMarkerWithAccuracy(LatLng geopoint, Config config, Context context) {
        // Does nothing before getMapAsync has delivered a map.
        if (mMap != null) {
            // Clearing first means repeated calls leave one marker and at most one circle.
            mMap.clear();
            binding.eventPlaceMap.setVisibility(View.VISIBLE);

            LatLng currentPosition = geopoint;
            if (config != null) {
                int accuracy = config.getLocatorAccuracy();
                int sizeIcon = (int) context.getResources().getDimension(R.dimen.bitmap);
                int heading = config.getLocatorHeading();
                int movestate = config.getLocatorMovestate();
                // The marker style comes from locator state stored in Config, not from the event:
                // moving with a known heading (heading not -1, move state 1) uses a generated
                // moving icon, move state 2 uses the idle icon, and any other state uses the stop
                // icon or the plain icon with an accuracy circle.
                if (heading != -1 && movestate == 1) {
                    Bitmap bm = Utils.getIconMoving(context, config.getLocatorIconBase(),
                            config.getLocatorIconColor(), heading);
                    mMap.addMarker(getMarker(currentPosition, bm));
                } else if (movestate == 2) {
                    mMap.addMarker(getMarker(currentPosition, iconIdle));
                } else {
                    MarkerOptions markerOptions;
                    // The circle is drawn only when accuracy is above 3 and, on the map's current
                    // projection, larger than the icon; otherwise the ringed stop icon is used
                    // alone.
                    if (accuracy > 3 && binding.eventPlaceMap.isAccuracyLargerThanIcon(accuracy, sizeIcon, mMap.getProjection())) {
                        markerOptions = getMarker(currentPosition, iconNoAccuracy);
                        CircleOptions circleOptions = getCirclePolygon(currentPosition, accuracy);
                        mMap.addCircle(circleOptions);
                    } else {
                        markerOptions = getMarker(currentPosition, iconStop);
                    }
                    mMap.addMarker(markerOptions);
                }
            }

            // The camera is centred on the event at the configured default zoom.
            float defaultZoom = (float) context.getResources().getInteger(R.integer.default_zoom);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, defaultZoom));
            binding.eventPlaceMap.invalidate();
        }
    }

    /**
     * Every marker is centred on its point, unrotated and at z index 100; with a null bitmap the
     * marker keeps the map's default icon.
     */
    private MarkerOptions getMarker(LatLng geopoint, Bitmap bitmapIcon) {
        MarkerOptions poiMarker = new MarkerOptions();

        poiMarker.position(geopoint);
        // An anchor of 0.5 on both axes puts the bitmap's centre on the point, which suits round
        // icons.
        poiMarker.anchor(0.5f, 0.5f);
        poiMarker.rotation(0);
        // A high z index draws the marker above other markers on the map.
        poiMarker.zIndex(100);

        if (bitmapIcon != null) {
            poiMarker.icon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
        }

        return poiMarker;
    }

    private CircleOptions getCirclePolygon(LatLng geopoint, int diameter) {
        // The parameter goes to radius, which Google Maps reads in metres, so an accuracy of 20
        // draws a circle reaching 20 m from the event on every side.
        return new CircleOptions()
                .fillColor(ContextCompat.getColor(context, R.color.marker_circle_fill))
                .strokeColor(ContextCompat.getColor(context, R.color.marker_circle_stroke))
                .strokeWidth(getResources().getDimension(R.dimen.accuracy_width))
                .center(geopoint)
                .radius(diameter);
    }

    /**
     * A new player is built each time, since releasePlayer discards the old one.
     */
    private void initializePlayer() {
        exoPlayer = new ExoPlayer.Builder(context).build();
        binding.player.setPlayer(exoPlayer);
        exoPlayer.addListener(playbackStateListener);
        // playLastVideo does nothing until the observer has stored mediaEvent; the observer starts
        // playback only once a player exists, so whichever of the two happens last starts the
        // video.
        playLastVideo();
    }

    /**
     * Saves the play flag and position first, because the player cannot be read after release;
     * playVideo restores them on the next player.
     */
    private void releasePlayer() {
        viewModel.setPlayWhenReady(exoPlayer.getPlayWhenReady());
        viewModel.setPlaybackPosition(exoPlayer.getCurrentPosition());

        exoPlayer.removeListener(playbackStateListener);
        exoPlayer.release();
        exoPlayer = null;

        // Resets the thumb so a stale position is not shown before the next timeline update.
        binding.videoProgress.setValue(0);
    }

    public void showPlayerControlsAndHideAfterTimeout() {
        // Progress strictly between 0 and 1 means a MotionLayout transition is running, and taps
        // are ignored then.
        if (binding.getRoot().getProgress() > 0f && binding.getRoot().getProgress() < 1f) return;
        showPlayerControls();
        hidePlayerControlsAfterTimeout();
    }

    /**
     * Fades each visible control group to transparent and only then marks it invisible; the
     * binding checks cover a view destroyed while the fade runs. Any pending hide is cancelled and
     * the deadline cleared.
     */
    public void hidePlayerControls() {
        if (binding.playerControls.getVisibility() == View.VISIBLE) {
            binding.playerControls.animate()
                    .alpha(0.0f)
                    .withEndAction(() -> {
                        if (binding != null) {
                            binding.playerControls.setVisibility(View.INVISIBLE);
                        }
                    });
        }
        if (binding.smallControls.getVisibility() == View.VISIBLE) {
            binding.smallControls.animate()
                    .alpha(0.0f)
                    .withEndAction(() -> {
                        if (binding != null) {
                            binding.smallControls.setVisibility(View.INVISIBLE);
                        }
                    });
        }
        // Without a video the exit button is kept visible, since it is then the only control on
        // screen.
        if (isVideoAvailable && binding.exit.getVisibility() == View.VISIBLE) {
            binding.exit.animate()
                    .alpha(0.0f)
                    .withEndAction(() -> {
                        if (binding != null) {
                            binding.exit.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        // Removes the pending hide so a hide posted earlier does not run again after this one.
        handler.removeCallbacks(hideAction);
        hideAtMs = C.TIME_UNSET;
    }

    /**
     * Which play controls appear depends on showBigControls; with no video only the exit button is
     * shown.
     */
    private void showPlayerControls() {
        if (isVideoAvailable) {
            if (showBigControls) {
                if (binding.playerControls.getVisibility() != View.VISIBLE) {
                    binding.playerControls.animate()
                            .alpha(1.0f)
                            .withStartAction(() -> {
                                if (binding != null) {
                                    binding.playerControls.setVisibility(View.VISIBLE);
                                }
                            });
                    // Refreshes play/pause before the overlay appears, since the player state may
                    // have changed while it was hidden.
                    updatePlayPauseButton();
                }
            } else {
                if (binding.smallControls.getVisibility() != View.VISIBLE) {
                    binding.smallControls.animate()
                            .alpha(1.0f)
                            .withStartAction(() -> {
                                if (binding != null) {
                                    binding.smallControls.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
        }

        // The exit button is shown whether or not a video is available.
        if (binding.exit.getVisibility() != View.VISIBLE) {
            binding.exit.animate()
                    .alpha(1.0f)
                    .withStartAction(() -> {
                        if (binding != null) {
                            binding.exit.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * The absolute deadline is kept alongside the posted callback so onResume can reschedule it
     * with the time left.
     */
    private void hidePlayerControlsAfterTimeout() {
        handler.removeCallbacks(hideAction);
        hideAtMs = SystemClock.uptimeMillis() + DEFAULT_SHOW_TIMEOUT_MS;
        handler.postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
    }

    /**
     * Only the flag and orientation change here; the fullscreen UI flags are applied in
     * onViewCreated when the view is built again with the flag set.
     */
    private void enterFullscreen() {
        viewModel.setFullscreen(true);
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void exitFullscreen() {
        viewModel.setFullscreen(false);
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void resizePlayer() {
        // Animates the MotionLayout back to its start state, where showBigControls is set again.
        binding.getRoot().transitionToStart();
    }

    private void seekTo(Player player, int windowIndex, long positionMs) {
        // Each seek restarts the hide timer, so controls stay up for the full timeout after the
        // user's last action.
        player.seekTo(windowIndex, positionMs);
        hidePlayerControlsAfterTimeout();
    }

    private void dispatchPlay(Player player) {
        int playbackState = player.getPlaybackState();
        // An idle player (never prepared, or stopped after an error) is prepared first; an ended
        // one is sought to C.TIME_UNSET, which ExoPlayer treats as the item's default position, so
        // play starts over.
        if (playbackState == Player.STATE_IDLE) {
            player.prepare();
        } else if (playbackState == Player.STATE_ENDED) {
            seekTo(player, player.getCurrentMediaItemIndex(), C.TIME_UNSET);
        }
        player.play();
    }

    private void dispatchPause(Player player) {
        player.pause();
    }

    /**
     * True only while the player intends to play and is buffering or ready; ended, idle or paused
     * states show the play button.
     */
    private boolean shouldShowPauseButton() {
        return exoPlayer != null
                && exoPlayer.getPlaybackState() != Player.STATE_ENDED
                && exoPlayer.getPlaybackState() != Player.STATE_IDLE
                && exoPlayer.getPlayWhenReady();
    }

    private void updatePlayPauseButton() {
        boolean shouldShowPauseButton = shouldShowPauseButton();
        binding.play.setVisibility(shouldShowPauseButton ? View.GONE : View.VISIBLE);
        binding.pause.setVisibility(shouldShowPauseButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes the time text and slider, then reschedules itself only while the player is playing
     * or paused mid-item; once playback ends it stops polling and keeps the controls on screen.
     */
    private void updateProgress() {
        long position = 0;
        Player player = exoPlayer;
        if (player != null) {
            // Adds the item's offset, so the position is measured from the start of the whole
            // timeline.
            position = currentWindowOffset + player.getContentPosition();
        }
        boolean positionChanged = position != currentPosition;
        currentPosition = position;
        if (positionChanged) {
            binding.videoProgressText.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }
        // The binding check covers a refresh posted before the view was destroyed.
        if (!seeking && binding != null) {
            // Capped at valueTo, since Slider rejects values above its range.
            binding.videoProgress.setValue(Math.min((int) position, binding.videoProgress.getValueTo()));
        }
        // Removing first ensures at most one refresh is queued, however many events call this
        // method.
        handler.removeCallbacks(updateProgressAction);
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        if (player != null && player.isPlaying()) {
            // Aims the next refresh at the next whole second: at position 2350 the delay is 650
            // ms, at 3950 it is 50 ms raised to the 200 ms minimum, and at 3000 it is 1000 ms.
            long mediaTimeDelayMs = 1000 - (position % 1000);
            long delayMs = Util.constrainValue(Math.min(mediaTimeDelayMs, 1000), DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS, MAX_UPDATE_INTERVAL_MS);
            handler.postDelayed(updateProgressAction, delayMs);
        } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
            handler.postDelayed(updateProgressAction, MAX_UPDATE_INTERVAL_MS);
        } else if (playbackState == Player.STATE_ENDED) {
            // Keep the controls visible once playback has finished
            handler.removeCallbacks(hideAction);
            hideAtMs = C.TIME_UNSET;
            showPlayerControls();
        }
    }

    /**
     * Sums the durations of all timeline windows for the slider range and records the start offset
     * of the current item, then refreshes the progress.
     */
    private void updateTimeline() {
        Player exoPlayer1 = this.exoPlayer;
        if (exoPlayer1 == null) {
            return;
        }
        long durationUs = 0;
        currentWindowOffset = 0;
        Timeline timeline = exoPlayer1.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            // With windows of 10 s and 20 s and the current item at index 1, the offset becomes
            // 10000 ms and the slider range 30000 ms.
            for (int i = 0; i <= timeline.getWindowCount() - 1; i++) {
                if (i == exoPlayer1.getCurrentMediaItemIndex()) {
                    currentWindowOffset = Util.usToMs(durationUs);
                }
                timeline.getWindow(i, this.window);
                durationUs += this.window.durationUs;
            }
        }
        long durationMs = Util.usToMs(durationUs);
        // The range is cast to int, because slider values are floats holding whole milliseconds.
        binding.videoProgress.setValueTo((int) durationMs);
        updateProgress();
    }

    /**
     * Chooses what to show for the selected camera: the video when one exists, falling back to the
     * other camera with a toast, or, when neither video exists, a message and a thumbnail.
     */
    private void playPreferredVideo() {
        if (mediaEvent != null) {
            // With no selection from the arguments or the user, the event's preferred direction is
            // used.
            if (viewModel.getCurrentlyPlaying() == null) {
                viewModel.setCurrentlyPlaying(mediaEvent.getMedia().getPreferred());
            }
            // Without any video the player is replaced by a message and thumbnail, and the
            // controls and slider are hidden.
            if (!mediaEvent.getMedia().isVideoFrontAvailable() && !mediaEvent.getMedia().isVideoBackAvailable()) {
                isVideoAvailable = false;
                binding.playerControls.setVisibility(View.GONE);
                // For manual events whose status id is not 6 a pending message is shown, and a
                // receiver waits for the media ready broadcast to fetch the event again.
                if (mediaEvent.getType().isManual() && (mediaEvent.getStatus().getId() != 6)) {
                    binding.videoUnavailableMessage.setVisibility(View.VISIBLE);
                    LocalBroadcastManager.getInstance(context).registerReceiver(mediaReadyBroadcastReceiver,
                            new IntentFilter("com.galderia.tracker.fcm.MEDIA_EVENT_READY"));
                } else {
                    binding.message.setText(R.string.no_recording_at_selected_time);
                    int dangerColor = ContextCompat.getColor(context, R.color.alerter_danger_text);
                    binding.message.setTextColor(dangerColor);
                    TextViewCompat.setCompoundDrawableTintList(binding.message, ColorStateList.valueOf(dangerColor));
                }
                binding.message.setVisibility(View.VISIBLE);
                binding.videoProgress.setVisibility(View.GONE);
                String previewUrl;
                int defaultPreviewRes;
                // Any selection other than front shows the rear thumbnail; the error drawable is
                // used when the image cannot be loaded.
                if (viewModel.getCurrentlyPlaying() == DashcamDirection.front) {
                    previewUrl = mediaEvent.getMedia().getFiles().getFront().getThumbnail();
                    defaultPreviewRes = R.drawable.ic_dashcam_error_front;
                } else {
                    previewUrl = mediaEvent.getMedia().getFiles().getBack().getThumbnail();
                    defaultPreviewRes = R.drawable.ic_dashcam_error_back;
                }
                GlideTools.loadImageWithoutBlinking(context, previewUrl, binding.thumbnail, defaultPreviewRes);
                binding.thumbnail.setVisibility(View.VISIBLE);
            } else {
                isVideoAvailable = true;
                binding.videoUnavailableMessage.setVisibility(View.GONE);
                binding.message.setVisibility(View.GONE);
                binding.videoProgress.setVisibility(View.VISIBLE);
                binding.thumbnail.setVisibility(View.GONE);
                MediaUrls mediaUrls;
                // Only front and back are handled; with any other value nothing is played.
                switch (viewModel.getCurrentlyPlaying()) {
                    case front:
                        if (mediaEvent.getMedia().isVideoFrontAvailable()) {
                            viewModel.setCurrentlyPlaying(DashcamDirection.front);
                            mediaUrls = mediaEvent.getMedia().getFiles().getFront();
                            playVideo(mediaUrls.getVideo());
                        } else {
                            // The selection is switched to the camera actually playing, so
                            // download and camera switching match the video on screen.
                            IkolAlerter.showToast(context, getString(R.string.front_camera_video_is_not_yet_available),
                                    IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
                            viewModel.setCurrentlyPlaying(DashcamDirection.back);
                            mediaUrls = mediaEvent.getMedia().getFiles().getBack();
                            playVideo(mediaUrls.getVideo());
                        }
                        break;
                    case back:
                        if (mediaEvent.getMedia().isVideoBackAvailable()) {
                            viewModel.setCurrentlyPlaying(DashcamDirection.back);
                            mediaUrls = mediaEvent.getMedia().getFiles().getBack();
                            playVideo(mediaUrls.getVideo());
                        } else {
                            IkolAlerter.showToast(context, getString(R.string.rear_camera_video_is_not_yet_available),
                                    IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
                            viewModel.setCurrentlyPlaying(DashcamDirection.front);
                            mediaUrls = mediaEvent.getMedia().getFiles().getFront();
                            playVideo(mediaUrls.getVideo());
                        }
                        break;
                    default:
                        break;
                }
                // Hides the controls after the usual timeout now that a video is set.
                hidePlayerControlsAfterTimeout();
            }
        }
    }

    /**
     * Switches to the other camera only when its video exists and otherwise shows a toast; any
     * selection other than front is treated as rear. playVideo seeks to the position saved in the
     * view model at the last release, not to where the other camera was.
     */
    private void changeCamera() {
        if (viewModel.getCurrentlyPlaying() == DashcamDirection.front) {
            if (mediaEvent.getMedia().isVideoBackAvailable()) {
                playVideo(mediaEvent.getMedia().getFiles().getBack().getVideo());
                viewModel.setCurrentlyPlaying(DashcamDirection.back);
            } else {
                IkolAlerter.showToast(context, getString(R.string.rear_camera_video_is_not_yet_available),
                        IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
            }
        } else {
            if (mediaEvent.getMedia().isVideoFrontAvailable()) {
                playVideo(mediaEvent.getMedia().getFiles().getFront().getVideo());
                viewModel.setCurrentlyPlaying(DashcamDirection.front);
            } else {
                IkolAlerter.showToast(context, getString(R.string.front_camera_video_is_not_yet_available),
                        IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
            }
        }
    }

    /**
     * Used on a new player: plays the selected camera's video URL, or the other camera's when that
     * URL is null; with neither it hides the controls.
     */
    private void playLastVideo() {
        if (mediaEvent != null) {
            String lastFrontVideoUrl = mediaEvent.getMedia().getFiles().getFront().getVideo();
            String lastBackVideoUrl = mediaEvent.getMedia().getFiles().getBack().getVideo();

            if (viewModel.getCurrentlyPlaying() == DashcamDirection.front) {
                if (lastFrontVideoUrl != null) {
                    playVideo(lastFrontVideoUrl);
                } else if (lastBackVideoUrl != null) {
                    playVideo(lastBackVideoUrl);
                } else {
                    hidePlayerControls();
                }
            } else {
                if (lastBackVideoUrl != null) {
                    playVideo(lastBackVideoUrl);
                } else if (lastFrontVideoUrl != null) {
                    playVideo(lastFrontVideoUrl);
                } else {
                    hidePlayerControls();
                }
            }

            // Runs even when no video was found, arming the timer after the controls were hidden.
            hidePlayerControlsAfterTimeout();
        }
    }

    /**
     * Needs a live player; it sets the item, restores the play flag and seeks to the saved
     * position, then prepares. Seeking before prepare is allowed and takes effect when loading
     * starts.
     */
    private void playVideo(String videoUrl) {
        MediaItem mediaItem = MediaItem.fromUri(videoUrl);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.setPlayWhenReady(viewModel.isPlayWhenReady());
        exoPlayer.seekTo(viewModel.getPlaybackPosition());
        exoPlayer.prepare();
    }

    /**
     * onEvents receives the changes of one step together, so each refresh runs at most once per
     * batch.
     */
    private final Player.Listener playbackStateListener = new Player.Listener() {
        @Override
        public void onEvents(@NonNull Player player, Player.Events events) {
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
                updatePlayPauseButton();
            }
            if (events.containsAny(
                    Player.EVENT_PLAYBACK_STATE_CHANGED,
                    Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_IS_PLAYING_CHANGED)) {
                updateProgress();
            }
            // A jump in position or a new timeline can change the item offset and the total
            // length, so the slider range is rebuilt.
            if (events.containsAny(Player.EVENT_POSITION_DISCONTINUITY, Player.EVENT_TIMELINE_CHANGED)) {
                updateTimeline();
            }
        }
    };

    private final BroadcastReceiver mediaReadyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries a "DATA" bundle holding "mediaEventCode"; without either the
            // receiver stays registered.
            Bundle args = intent.getBundleExtra("DATA");
            if (args == null) return;
            String mediaCode = args.getString("mediaEventCode");
            if (mediaCode == null) return;
            // The event is fetched again only when the ready code matches the event shown.
            if (mediaCode.equals(mediaEvent.getCode())) {
                new GetMediaEvent(context, mediaCode).execute();
            }
            // Unregisters after the first broadcast that carries a code, whether or not it
            // matched.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    };

    /**
     * Loads an event by code off the main thread and either stores it in the view model, which
     * triggers the observer, or reports the error.
     */
    private class GetMediaEvent extends AsyncTask<String, Void, Exception> {

        private MediaEvent response;
        private final Context context;
        private final String apikey;
        private final String code;

        public GetMediaEvent(Context context, String mediaEventCode) {
            this.context = context;
            Config config = new Config(context);
            // The locator contract code from Config is sent as the key for the request.
            this.apikey = config.getLocatorContractCode();
            this.code = mediaEventCode;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Any exception is returned instead of thrown, so onPostExecute on the main thread
                // decides how to report it.
                response = Data.getLocatorMediaEvent(context, apikey, code);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            if (result != null) {
                // Lost authorization signs the user out. Every other error shows a dialog that
                // closes the player, unless the fragment is gone already (a recreated screen
                // fetches the event again and reports its own result).
                if (result instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(this.context).execute();
                } else if (isAdded()) {
                    String errorMsg = null;
                    if (result instanceof RequestFailedException) {
                        errorMsg = context.getString(R.string.no_internet_connection);
                    } else if (result instanceof UserPermissionException) {
                        errorMsg = context.getString(R.string.user_permission_error);
                    } else if (result instanceof LocatorCodeMissingException) {
                        errorMsg = context.getString(R.string.locator_code_not_provided);
                    } else if (result instanceof LocatorDoesNotExistException) {
                        errorMsg = context.getString(R.string.locator_does_not_exist);
                    } else if (result instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
                        errorMsg = context.getString(R.string.locator_dashcam_service_not_enabled);
                    } else if (result instanceof EventDoesNotExistException) {
                        errorMsg = context.getString(R.string.event_does_not_exist);
                    } else if (result instanceof UnknownException) {
                        errorMsg = result.getMessage();
                        if (Utils.isNullOrEmpty(errorMsg)) {
                            errorMsg = context.getString(R.string.unexpected_error_occurred);
                        }
                    }
                    // Closing the dialog presses back, which leaves the player.
                    IkolAlerter.showDialog(context, errorMsg,
                            (dialog, which) -> requireActivity().onBackPressed());
                }
            } else {
                // Publishing through the view model runs the event observer in onViewCreated.
                viewModel.setMediaEvent(response);
            }
        }
    }

    /**
     * Turns the event's coordinates into an address off the main thread and stores it in the view
     * model, whose observer splits it into street and city.
     */
    private class GetAddressFromLocation extends AsyncTask<String, Void, Exception> {
        private String address;
        private final Context context;
        private final double lat;
        private final double lng;
        private final boolean decodeUsingOSM;

        public GetAddressFromLocation(Context context, double lat, double lng, boolean decodeUsingOSM) {
            this.context = context;
            this.lat = lat;
            this.lng = lng;
            this.decodeUsingOSM = decodeUsingOSM;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // A UserPermissionException from the first lookup leads to one retry on the OSM
                // path; other listed errors are returned for onPostExecute.
                address = Data.getAddressFromLocation(lat, lng, context, decodeUsingOSM);
            } catch (UserPermissionException e) {
                // Retry the lookup through OSM
                try {
                    address = Data.getAddressFromLocation(lat, lng, context, true);
                } catch (Exception e1) {
                    return e1;
                }
            } catch (WrongCoordinatesException | NoAuthorizationException | CouldNotDecodeCoordinatesException e) {
                // Returned, not thrown, so onPostExecute can pick the message on the main thread.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception response) {
            if (response != null) {
                if (response instanceof NoAuthorizationException) {
                    new SignOutAsyncTask(this.context).execute();
                } else {
                    int errorResId;
                    if (response instanceof UserPermissionException) {
                        errorResId = R.string.user_permission_error;
                    } else if (response instanceof WrongCoordinatesException) {
                        errorResId = R.string.wrong_coordinates;
                    } else if (response instanceof CouldNotDecodeCoordinatesException) {
                        errorResId = R.string.could_not_decode_coordinates;
                    } else {
                        // Errors without their own message end the task silently, leaving the
                        // address texts as they are.
                        return;
                    }
                    IkolAlerter.showToast(context, context.getString(errorResId),
                            IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                }
            } else {
                // Caches the address in the view model, so a rebuilt view skips the lookup.
                viewModel.setDecodedAddress(address);
            }
        }
    }
}
