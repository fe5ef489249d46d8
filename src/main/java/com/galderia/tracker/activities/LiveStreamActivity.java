/*
 * Plays a live video stream with Media3 ExoPlayer and shows the locator's latest position on a
 * mini map and a full-screen map. onCreate copies the intent extras into the view model, sets up
 * the maps, observers and buttons, and starts position polling. initializePlayer, called from
 * onStart or onResume, then polls GetLiveStream every two seconds until every connection step is
 * complete and plays the returned URL; if nothing plays within a minute, abortLiveStream closes
 * the screen. GetLocatorLastPosition repeats every minute and pushes each position into the view
 * model, whose observer redraws the markers and starts an address lookup. One Handler carries all
 * of the delayed runnables, and the stream is deleted on the server by DeleteLiveStream when the
 * user ends it, the activity is destroyed, or a new stream replaces it.
 */
package com.galderia.tracker.activities;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivityLiveStreamBinding;
import com.galderia.tracker.datatypes.LiveStream;
import com.galderia.tracker.datatypes.LocatorPosition;
import com.galderia.tracker.exceptions.ConfirmationNeededWhetherToDisconnectAllWatchersException;
import com.galderia.tracker.exceptions.CouldNotDecodeCoordinatesException;
import com.galderia.tracker.exceptions.ErrorDeletingLiveStreamException;
import com.galderia.tracker.exceptions.LiveStreamDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorCodeMissingException;
import com.galderia.tracker.exceptions.LocatorDoesNotExistException;
import com.galderia.tracker.exceptions.LocatorDoesNotHaveDashcamServiceEnabledException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLastPositionException;
import com.galderia.tracker.exceptions.NoPaymentException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.exceptions.WrongCoordinatesException;
import com.galderia.tracker.fcm.FcmUtils;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.MapUtils;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.viewable.IkolMapView;
import com.galderia.tracker.viewmodels.LiveStreamViewModel;

import java.util.Locale;

public class LiveStreamActivity extends AppCompatActivity {

	/**
	 * Intent extra keys. onCreate and onNewIntent read the same five keys into the view model.
	 */
	public static final String ARG_CONTRACT_CODE = "contract_code";
	public static final String ARG_API_KEY = "api_key";
	public static final String ARG_LIVESTREAM_CODE = "live_stream";
	public static final String ARG_ICON_BASE = "icon_base";
	public static final String ARG_ICON_COLOR = "icon_color";

	private static final String TAG = "LiveStreamActivity";
	/**
	 * 60 000 ms. initializePlayer and onNewIntent post abortLiveStream with this delay, and
	 * playLivestream removes it, so a stream that has not started playing within one minute closes
	 * the screen.
	 */
	private static final int TIME_TO_ABORT_LIVE_STREAM = 1000 * 60;

	private ActivityLiveStreamBinding binding;
	private LiveStreamViewModel viewModel;
	private GetLocatorLastPosition getLocatorLastPositionTask;
	private GetLiveStream getLiveStreamTask;
	private ProgressDialog progressDialog;
	private CountDownTimer countDownTimer;
	private AlertDialog alert;
	private GoogleMap miniMap;
	private GoogleMap fullScreenMap;
	private Bitmap icon;
	private Bitmap iconNoAccuracy;
	private Bitmap iconStop;
	private Bitmap iconIdle;
	private ExoPlayer exoPlayer;

	/**
	 * Set by the lifecycle observer registered in onCreate. It is true while each lifecycle
	 * event's target state is at least CREATED, so it turns false only on ON_DESTROY.
	 */
	public static boolean isRunning = false;

	/**
	 * Used as the notification id for notify and cancel, and as the PendingIntent request code.
	 */
	private static final int NOTIFICATION_ID = -5;
	/**
	 * How long the player controls stay visible after a tap, in milliseconds.
	 */
	private static final int DEFAULT_SHOW_TIMEOUT_MS = 2_000;

	private PictureInPictureParams.Builder pictureInPictureParamsBuilder;

	/**
	 * Created during construction on the main thread, so it uses the main looper. releasePlayer
	 * drops every pending runnable on it with removeCallbacksAndMessages(null).
	 */
	private final Handler handler = new Handler();
	private Runnable hideAction;
	/**
	 * Written by GetLiveStream on each incomplete poll and read by the countdown timer's onTick.
	 * It is the percentage that the displayed progress climbs toward as the 25 s countdown runs.
	 */
	private volatile int livestreamCreationProgress;
	/**
	 * Each run cancels any running position request and starts a new one. A successful result
	 * re-posts this runnable one minute later.
	 */
	private final Runnable updateRunnable = this::initializeGetLocatorLastPosition;
	/**
	 * Cleared when a MotionLayout transition starts, and set again only when the layout settles
	 * back in the start state, so the big controls are not shown while the map is enlarged.
	 */
	private boolean showBigControls = true;
	/**
	 * Re-polls stream readiness without the health-check mode. GetLiveStream posts it every 2 s
	 * while connection steps remain.
	 */
	private final Runnable getLiveStream = () -> initializeGetLiveStreamTask(this, false);
	private final Runnable abortLiveStream = this::abortLiveStream;

	/**
	 * if support for Pip Mode exists
	 * - always create and return PiP object
	 * else
	 * - notification is send to the user whenever the video stream is running and mobile status is changed to home screen or lock.
	 */
	private boolean hasPipSupport = false;

	/**
	 * Reacts to player events: an ended stream closes the screen, buffering triggers a server-side
	 * health check, and a first frame hides the progress text.
	 */
	private final Player.Listener playbackStateListener = new Player.Listener() {
		@Override public void onPlaybackStateChanged(int state) {
			if (exoPlayer == null) {
				return;
			}

			// IDLE and READY need no action; only ENDED and BUFFERING change anything.
			switch (state) {
				case Player.STATE_ENDED:
					showMessageAndClose(R.string.live_stream_ended);
					break;
				// A health check (checkStreamingHealth true) does nothing on success. On failure
				// it stops the player and shows the "ended" message.
				case Player.STATE_BUFFERING:
					initializeGetLiveStreamTask(LiveStreamActivity.this, true);
					break;
				case Player.STATE_IDLE:
				case Player.STATE_READY:
					break;
			}
		}

		@Override public void onPlayerError(PlaybackException error) {
			// Falling behind the live window is recoverable: the player jumps back to the live
			// edge and re-prepares instead of closing.
			if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
				exoPlayer.seekToDefaultPosition();
				exoPlayer.prepare();
			} else {
				showMessageAndClose(R.string.error_while_playing_live_stream);
			}
		}

		// Runs once video is really on screen, which is the point where the progress text can go.
		@Override public void onRenderedFirstFrame() {
			binding.bufferingProgress.setVisibility(View.GONE);

			// Auto-entering PiP is switched on only after the first frame, so leaving the app
			// during connection does not shrink an empty player. showMessageAndClose switches it
			// off again.
			if (hasPipSupport && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				setPictureInPictureParams(
						pictureInPictureParamsBuilder.setAutoEnterEnabled(true).build());
			}
		}

		@Override
		public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
			// Makes the container follow the stream's real width-to-height ratio instead of the
			// initial 640:368.
			binding.playerContainer.setAspectRatio(
					(float) videoSize.width / videoSize.height);
		}
	};

	/**
	 * The order matters: the view model must hold the codes before loadLocatorBitmap reads the
	 * icon base and color, and the bitmaps must exist before the first position observer draws
	 * markers.
	 */
	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityLiveStreamBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		viewModel = new ViewModelProvider(this).get(LiveStreamViewModel.class);

		// PiP is only checked from API 24. On older devices hasPipSupport stays false, so
		// onUserLeaveHint posts a notification instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			hasPipSupport =
					getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
		}

		Intent intent = getIntent();
		viewModel.setContractCode(intent.getStringExtra(ARG_CONTRACT_CODE));
		viewModel.setApiKey(intent.getStringExtra(ARG_API_KEY));
		viewModel.setLiveStreamCode(intent.getStringExtra(ARG_LIVESTREAM_CODE));
		viewModel.setIconBase(intent.getStringExtra(ARG_ICON_BASE));
		viewModel.setIconColor(intent.getStringExtra(ARG_ICON_COLOR));

		// Initial 640:368 ratio until onVideoSizeChanged reports the stream's size. The PiP
		// parameters below use the same ratio.
		binding.playerContainer.setAspectRatio((float) 640 / 368);

		// Track whether the activity is running.
		getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> isRunning = event.getTargetState().isAtLeast(Lifecycle.State.CREATED));

		// Kept as a field so the same Runnable instance can be posted and later removed with
		// removeCallbacks.
		hideAction = this::hidePlayerControls;

		// MapView needs the activity's lifecycle calls forwarded. Both maps get onCreate here and
		// onDestroy in onDestroy.
		binding.fullMap.onCreate(savedInstanceState);
		binding.miniMap.onCreate(savedInstanceState);

		loadLocatorData(this);
		loadLocatorBitmap(this);

		// The maps arrive asynchronously, so fullScreenMap and miniMap stay null until these
		// callbacks run. drawActualPositionMarkerWithAccuracy skips a null map.
		binding.fullMap.getMapAsync(googleMap -> {
			fullScreenMap = googleMap;
			Utils.applyStyleToMap(this, googleMap);

			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			// Returning true consumes marker taps, which suppresses the map's default marker
			// behaviour.
			googleMap.setOnMarkerClickListener(marker -> true);
			googleMap.moveCamera(
					CameraUpdateFactory.zoomTo(getResources().getInteger(R.integer.default_zoom)));
		});
		// The mini map is only a preview; the open-large-map button starts the transition to the
		// big map.
		binding.miniMap.setClickable(false);
		binding.miniMap.getMapAsync(googleMap -> {
			miniMap = googleMap;
			Utils.applyStyleToMap(this, googleMap);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
		});

		// Runs for every position the poller stores. It shows the map area, updates the coordinate
		// text, redraws both maps, updates the move-state label and starts a new address lookup.
		viewModel.getLocatorPosition().observe(this, locatorPosition -> {
			if (locatorPosition != null) {
				binding.mapArea.setVisibility(View.VISIBLE);

				final LatLng latLng = locatorPosition.getLatLng();

				// Shows the position as degrees-minutes-seconds, latitude with 'N' and longitude
				// with 'E', inside parentheses.
				String latLon = "("
						+ Utils.convertLatLngDoubleToDegreesMinSec(latLng.latitude, 'N')
						+ "  "
						+ Utils.convertLatLngDoubleToDegreesMinSec(latLng.longitude, 'E')
						+ ")";

				binding.tvFullMapLatLng.setText(latLon);

				// The listener is replaced on every update, so the re-centre button always targets
				// the newest position at the default zoom.
				binding.llFullMapActualPosition.setOnClickListener(view -> {
					int zoom = getResources().getInteger(R.integer.default_zoom);
					fullScreenMap.animateCamera(
							CameraUpdateFactory.newLatLngZoom(locatorPosition.getLatLng(), zoom));
				});

				// mini map and full map
				drawActualPositionMarkerWithAccuracy(this, fullScreenMap, locatorPosition);
				drawActualPositionMarkerWithAccuracy(this, miniMap, locatorPosition);

				updateMoveState(locatorPosition.getMovestate());

				// A new lookup starts for each position, and its result comes back through the
				// decoded-address observer below.
				new GetAddressFromLocation(this, latLng.latitude, latLng.longitude).execute();
			}
		});

		// The address text is expected as street and city separated by a comma followed by a
		// newline. The first piece fills both street labels and the second fills both city labels.
		viewModel.getDecodedAddress().observe(this, address -> {
			if (!Utils.isNullOrEmpty(address)) {
				final String[] adresTable = address.split(",\n");
				final String street = adresTable[0];
				final String city = adresTable[1];

				binding.eventPlaceAddressStreet.setText(street);
				binding.eventPlaceAddressCity.setText(city);

				binding.tvFullMapAddressStreet.setText(street);
				binding.tvFullMapAddressCity.setText(city);
			}
		});

		// Tapping the visible controls hides them at once. Tapping the video shows them and
		// schedules hiding after DEFAULT_SHOW_TIMEOUT_MS.
		binding.playerControls.setOnClickListener(v -> hidePlayerControls());
		binding.player.setOnClickListener(v -> showPlayerControlsAndHideAfterTimeout());
		binding.exit.setOnClickListener(v -> onBackPressed());
		// Fullscreen is driven only by the requested orientation. onConfigurationChanged then
		// calls adjustFullscreen to resize the player and hide the bars.
		binding.fullscreen.setOnClickListener(v -> {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				exitFullscreen();
			} else {
				enterFullscreen();
			}
		});

		// Moves the MotionLayout to its end state to show the large map. exitMap moves it back
		// with resizePlayer.
		binding.openLargeMapFab.setOnClickListener(view -> {
			binding.getRoot().transitionToEnd();
		});

		// Keeps control visibility in step with the layout: controls hide when a transition
		// starts, and big controls are allowed again only at R.id.start.
		binding.getRoot().addTransitionListener(new MotionLayout.TransitionListener() {
			@Override
			public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
				showBigControls = false;
				hidePlayerControls();
			}

			@Override
			public void onTransitionChange(MotionLayout motionLayout, int startId, int endId,
			                               float progress) {
			}

			@Override
			public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
				showBigControls = currentId == R.id.start;
			}

			@Override
			public void onTransitionTrigger(MotionLayout motionLayout, int triggerId,
			                                boolean positive, float progress) {
			}
		});

		binding.exitMap.setOnClickListener(v -> resizePlayer());

		// Tints the button blue with a white icon to mark it active, then opens the map-type
		// chooser for the full-screen map.
		binding.btFullMapType.setOnClickListener(v -> {
			binding.btFullMapType.setBackgroundTintList(
					ColorStateList.valueOf(getResources().getColor(R.color.blue_color)));
			ImageViewCompat.setImageTintList(binding.btFullMapType,
					ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
			MapUtils.showMapTypeDialog(binding.btFullMapType, fullScreenMap);
		});

		// PictureInPictureParams exists from API 26. The builder is kept so that later calls can
		// change auto-enter and the source rectangle on the same parameters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (hasPipSupport) {
				pictureInPictureParamsBuilder = new PictureInPictureParams.Builder().setAspectRatio(new Rational(640, 368));
				setPictureInPictureParams(pictureInPictureParamsBuilder.build());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					// On API 31 and later, the on-screen bounds of the player card are passed to
					// the system as the PiP source rectangle each time the card moves or resizes.
					binding.playerCard.addOnLayoutChangeListener(
							(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
								if (left != oldLeft || right != oldRight || top != oldTop
										|| bottom != oldBottom) {
									Rect sourceRectHint = new Rect();
									binding.playerCard.getGlobalVisibleRect(sourceRectHint);
									setPictureInPictureParams(
											pictureInPictureParamsBuilder
													.setSourceRectHint(sourceRectHint).build());
								}
							});
				}
			}
		}

		// Ending asks for confirmation, stops playback, then deletes with a progress dialog and
		// finishes afterwards. A null disconnectAllWatchers lets the server ask for confirmation,
		// which DeleteLiveStream turns into a second dialog.
		binding.btnEndLiveStream.setOnClickListener(v -> {
			IkolAlerter.showDialog(v.getContext(),
					getString(R.string.delete_live_stream_confirmation_message),
					(dialog, which) -> {
						stopPlayer();
						new DeleteLiveStream(v.getContext(),
								viewModel.getContractCode(), viewModel.getLiveStreamCode(),
								null,
								true,
								true).execute();
					},
					(dialog, which) -> {
					}
			);
		});

		// Starts the percentage display and schedules the first hiding of the controls.
		startCountdownTimer();
		hidePlayerControlsAfterTimeout();

		// The first position request runs right away; later ones are re-posted every minute by
		// GetLocatorLastPosition.
		handler.post(updateRunnable);

		// Config holds "contractCode:liveStreamCode" when an earlier finishing delete failed with
		// RequestFailedException. Unless that stream is the one now opening, it is deleted
		// silently, without a dialog or finishing. The stored value is cleared in either case, so
		// each leftover is retried only once.
		Config config = new Config(this);
		String lastLiveStream = config.getLastLiveStreamCode();
		if (lastLiveStream != null) {
			String[] lastLiveStreamTable = lastLiveStream.split(":");

			if (!viewModel.getLiveStreamCode().equals(lastLiveStreamTable[1])) {
				new DeleteLiveStream(this, lastLiveStreamTable[0], lastLiveStreamTable[1],
						false,
						false,
						false).execute();
			}

			config.setLastLiveStreamCode(null);
		}
	}

	/**
	 * Deletes the stream on the way out unless a finishing DeleteLiveStream already marked it
	 * deleted. No progress dialog is shown and finish is not called.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();

		binding.fullMap.onDestroy();
		binding.miniMap.onDestroy();

		clearNotification();

		if (!viewModel.isDeletedLiveStream()) {
			new DeleteLiveStream(this,
					viewModel.getContractCode(), viewModel.getLiveStreamCode(),
					false,
					true,
					false).execute();
		}
	}

	/**
	 * Passes the low-memory signal on to the full-screen map view.
	 */
	@Override public void onLowMemory() {
		super.onLowMemory();
		binding.fullMap.onLowMemory();
	}

	/**
	 * Acts only when the intent carries a stream code different from the current one. An intent
	 * without extras leaves the running stream as it is.
	 */
	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String contractCode = intent.getStringExtra(ARG_CONTRACT_CODE);
		String apiKey = intent.getStringExtra(ARG_API_KEY);
		String liveStreamCode = intent.getStringExtra(ARG_LIVESTREAM_CODE);
		String iconBase = intent.getStringExtra(ARG_ICON_BASE);
		String iconColor = intent.getStringExtra(ARG_ICON_COLOR);

		if (liveStreamCode != null && !liveStreamCode.equals(viewModel.getLiveStreamCode())) {
			// The DeleteLiveStream constructor reads the old codes from the view model now, before
			// the setters below overwrite them. Moving the setters above it would delete the new
			// stream instead.
			stopPlayer();
			new DeleteLiveStream(this,
					viewModel.getContractCode(), viewModel.getLiveStreamCode(),
					false,
					false,
					true).execute();
			viewModel.setContractCode(contractCode);
			viewModel.setApiKey(apiKey);
			viewModel.setLiveStreamCode(liveStreamCode);
			viewModel.setIconBase(iconBase);
			viewModel.setIconColor(iconColor);

			// Reloads labels and icons for the new locator and restarts position polling, the
			// readiness polling and the percentage countdown.
			loadLocatorData(this);
			loadLocatorBitmap(this);
			handler.post(updateRunnable);
			initializeGetLiveStreamTask(this, false);
			startCountdownTimer();

			// Removes the old abort timer before arming a fresh one so that only one 60 s deadline
			// is pending.
			handler.removeCallbacks(abortLiveStream);
			handler.postDelayed(abortLiveStream, TIME_TO_ABORT_LIVE_STREAM);
		}
	}

	/**
	 * Only requests landscape orientation; adjustFullscreen does the layout work once the
	 * configuration changes.
	 */
	private void enterFullscreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	private void exitFullscreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Returns the MotionLayout to its start state, shrinking the large map back.
	 */
	private void resizePlayer() {
		binding.getRoot().transitionToStart();
	}

	/**
	 * Rotation is handled in place here, so the player container is resized without rebuilding the
	 * player.
	 */
	@Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		adjustFullscreen(newConfig);
	}

	/**
	 * Applied again when focus returns so that system bars hidden in landscape stay hidden after
	 * dialogs or other windows.
	 */
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			adjustFullscreen(getResources().getConfiguration());
		}
	}

	/**
	 * Landscape hides the system bars (a swipe shows them briefly), locks MotionLayout gestures
	 * and lets the player fill the parent. Portrait shows the bars, unlocks gestures and sets a
	 * 200 dp height; for example, a density of 2.75 gives (int) 550.0 = 550 px.
	 */
	private void adjustFullscreen(Configuration config) {
		final WindowInsetsControllerCompat windowInsetsController =
				WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

		ViewGroup.LayoutParams params = binding.playerContainer.getLayoutParams();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
			windowInsetsController.setSystemBarsBehavior(
					WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

			binding.getRoot().setInteractionEnabled(false);

			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			binding.playerContainer.setResizeMode(2);
		} else {
			windowInsetsController.show(WindowInsetsCompat.Type.systemBars());

			binding.getRoot().setInteractionEnabled(true);

			params.height = (int) (getResources().getDisplayMetrics().density * 200);
			binding.playerContainer.setResizeMode(1);
		}

		binding.playerContainer.setLayoutParams(params);
	}

	/**
	 * From API 24 on, the player lives between onStart and onStop so it keeps playing while
	 * visible but paused, for example in PiP or multi-window. On older APIs onResume and onPause
	 * handle it.
	 */
	@Override public void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT > 23) {
			initializePlayer(this);
		}
		binding.fullMap.onStart();
		// Coming back to the screen removes the "stream in progress" notification.
		clearNotification();
	}

	@Override public void onResume() {
		super.onResume();
		// On API 24 and later, exoPlayer is non-null after onStart, so this call does not create a
		// second player there.
		if (Build.VERSION.SDK_INT <= 23 || exoPlayer == null) {
			initializePlayer(this);
		}
		binding.fullMap.onResume();

		// Restores the pending auto-hide of the controls. If hiding was due at uptime 10 000 ms
		// and the activity resumes at 12 500 ms, the delay is −2 500 and the controls hide at
		// once; resuming at 9 000 ms reposts with 1 000 ms.
		if (hideAtMs != C.TIME_UNSET) {
			long delayMs = hideAtMs - SystemClock.uptimeMillis();
			if (delayMs <= 0) {
				hidePlayerControls();
			} else {
				handler.postDelayed(hideAction, delayMs);
			}
		}
	}

	@Override public void onPause() {
		super.onPause();

		if (Build.VERSION.SDK_INT <= 23) {
			releasePlayer();
		}
		binding.fullMap.onPause();

		// Only the posted runnable is removed; hideAtMs is kept so that onResume can reschedule
		// the remaining time.
		handler.removeCallbacks(hideAction);
	}

	@Override public void onStop() {
		super.onStop();

		if (Build.VERSION.SDK_INT > 23) {
			releasePlayer();
		}
		binding.fullMap.onStop();

		// Prevents a progress dialog from staying attached to a window that is no longer visible.
		dismissProgressDialog();
	}

	/**
	 * Entering PiP resets the layout to the small-map state and hides the controls. Leaving PiP
	 * shows any error stored by showMessageAndClose while it was in PiP.
	 */
	@Override public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
		super.onPictureInPictureModeChanged(isInPictureInPictureMode);

		if (isInPictureInPictureMode) {
			// Hide UI controls.
			if (binding.getRoot().getCurrentState() != R.id.start) {
				binding.getRoot().jumpToState(R.id.start);
			}
			hidePlayerControls();
		} else {
			// Show error message if there is any.
			String error = viewModel.getError();
			if (error != null) {
				showMessageAndClose(error);
			}
		}

		// A lifecycle state of CREATED means the activity has stopped when the PiP mode changes.
		// The stream is then deleted without a progress dialog and without finishing.
		if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
			new DeleteLiveStream(this,
					viewModel.getContractCode(), viewModel.getLiveStreamCode(),
					false,
					true,
					false).execute();
		}
	}

	/**
	 * Only a playing stream leads to PiP or a notification. Manual entry covers API 24 to 30; on
	 * 31 and later the auto-enter flag set in onRenderedFirstFrame does it. Devices without PiP
	 * get a notification.
	 */
	@Override protected void onUserLeaveHint() {
		if (!exoPlayer.isPlaying()) {
			return;
		}

		if (hasPipSupport) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
				enterPictureInPictureMode();
			}
		} else {
			notifyLiveStreamIsInProgress();
		}
	}

	/**
	 * Cancels any request still in flight so that only one position request runs at a time.
	 */
	private void initializeGetLocatorLastPosition() {
		if (getLocatorLastPositionTask != null) {
			getLocatorLastPositionTask.cancel(true);
		}

		getLocatorLastPositionTask = new GetLocatorLastPosition(this, viewModel.getApiKey());
		getLocatorLastPositionTask.execute();
	}

	/**
	 * The previous readiness task is cancelled first. A cancelled AsyncTask runs onCancelled
	 * instead of onPostExecute, so a stale result cannot start playback or close the screen.
	 */
	private void initializeGetLiveStreamTask(@NonNull Context context, boolean checkStreamingHealth) {
		stopGetLivestreamTask();

		getLiveStreamTask = new GetLiveStream(context, viewModel.getContractCode(),
				viewModel.getLiveStreamCode(),
				checkStreamingHealth);
		getLiveStreamTask.execute();
	}

	private void stopGetLivestreamTask() {
		if (getLiveStreamTask != null) {
			getLiveStreamTask.cancel(true);
		}
	}

	//region locatoral
	private void clearNotification() {
		// Removes the notification posted by notifyLiveStreamIsInProgress, using the same
		// NOTIFICATION_ID.
		final NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * Called before an error is shown so that the closing screen does not shrink into PiP when the
	 * user leaves.
	 */
	private void disablePictureInPictureAutoEnter() {
		if (hasPipSupport && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			setPictureInPictureParams(
					pictureInPictureParamsBuilder.setAutoEnterEnabled(false).build());
		}
	}

	/**
	 * Unknown move states use INVISIBLE rather than GONE, so the label keeps its space and the
	 * layout does not shift.
	 */
	private void updateMoveState(int moveState) {
		switch (moveState) {
			case 3: // not moving
				binding.tvLocatorCurrentMoveState.setVisibility(View.VISIBLE);
				binding.tvLocatorCurrentMoveState.setText(R.string.not_moving_state);
				TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
						binding.tvLocatorCurrentMoveState, R.drawable.movestate_not_moving, 0, 0,
						0);
				binding.tvLocatorCurrentMoveState.setTextColor(
						getResources().getColor(R.color.blue_color));
				break;
			case 2: // idle
				binding.tvLocatorCurrentMoveState.setVisibility(View.VISIBLE);
				binding.tvLocatorCurrentMoveState.setText(R.string.idle_state);
				TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
						binding.tvLocatorCurrentMoveState, R.drawable.movestate_idle, 0, 0, 0);
				binding.tvLocatorCurrentMoveState.setTextColor(getResources().getColor(R.color.yellow));
				break;
			case 1: // moving
				binding.tvLocatorCurrentMoveState.setVisibility(View.VISIBLE);
				binding.tvLocatorCurrentMoveState.setText(R.string.moving_state);
				TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
						binding.tvLocatorCurrentMoveState, R.drawable.movestate_moving, 0, 0, 0);
				binding.tvLocatorCurrentMoveState.setTextColor(
						getResources().getColor(R.color.green_color));
				break;
			default:
				binding.tvLocatorCurrentMoveState.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * The bitmap is centred on the position by the 0.5/0.5 anchor. A null bitmap falls back to the
	 * map's default marker.
	 */
	private MarkerOptions getMarker(LatLng latLng, @Nullable Bitmap bitmapDescriptor) {
		final MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.anchor(0.5f, 0.5f);
		if (bitmapDescriptor != null) {
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmapDescriptor));
		}

		return markerOptions;
	}

	/**
	 * The radius is the accuracy value taken as metres, drawn with the app's fill and stroke
	 * colours.
	 */
	private CircleOptions getCirclePolygon(Context context, LatLng latLng, int accuracy) {
		return new CircleOptions()
				.fillColor(ContextCompat.getColor(context, R.color.marker_circle_fill))
				.strokeColor(ContextCompat.getColor(context, R.color.marker_circle_stroke))
				.strokeWidth(getResources().getDimension(R.dimen.accuracy_width))
				.center(latLng)
				.radius(accuracy);

	}

	/**
	 * Builds the vehicle title, user/label line and plate from Config. With user "Anna", label
	 * "Van 3" and no plate, the line reads "Anna, Van 3". If a plate is set, the label is shown
	 * only when the user text has at most one character.
	 */
	public void loadLocatorData(Context context) {
		final Config config = new Config(context);

		binding.eventName.setText(config.getLocatorActualName());

		String plateInfo = Utils.clearStringIfNull(config.getLocatorUser());
		String plateId = config.getLocatorPlateId();
		String platformLabel = config.getLocatorLabel();
		String platform = config.getLocatorPlatform();

		boolean showLabel = true;
		boolean drawPlate = false;
		// A plate counts as present only when it has more than one character and is not the text
		// "null".
		if (plateId != null && plateId.length() > 1 && !plateId.equals("null")) {
			showLabel = plateInfo.length() <= 1;
			drawPlate = true;
		}

		// A label is merged only for platforms other than "P" and when it differs from the user
		// text. If the user text already contains the label, nothing changes; if the label
		// contains the user text, the label alone is shown.
		if (!platform.equals("P") && showLabel && platformLabel != null
				&& platformLabel.length() > 1 && !platformLabel.equals("null")
				&& !platformLabel.equals(plateInfo)) {
			boolean isPlatformLabelInExisted = platformLabel.contains(plateInfo);
			String label = "";
			if (!plateInfo.contains(platformLabel)) {
				label = !isPlatformLabelInExisted ? plateInfo : "";
				plateInfo = platformLabel;
			}
			plateInfo = (label.length() > 1 ? label + ", " : label) + plateInfo;
		}

		// The trailing ", " joins this line to the plate shown next to it in eventTime.
		if (drawPlate) {
			plateInfo += ", ";
		}

		binding.eventDate.setText(plateInfo);

		// A dealer plate value of 1 gets dealer colours. Any other value gets a transparent
		// background and normal label text.
		int dealerPlate = config.getLocatorDealerPlate();

		if (drawPlate) {
			binding.eventTime.setText(plateId);

			if (dealerPlate == 1) {
				binding.eventTime.setBackgroundColor(
						ContextCompat.getColor(context, R.color.dealer_plate_background2));
				binding.eventTime.setTextColor(
						ContextCompat.getColor(context, R.color.dealer_plate_text));
			} else {
				binding.eventTime.setBackgroundColor(0x00000000);
				binding.eventTime.setTextColor(ContextCompat.getColor(context, R.color.label_text));
			}
		}
	}

	/**
	 * Builds three marker bitmaps from the same tinted icon: icon (circle with border,
	 * R.dimen.bitmap size), iconStop (not-moving shadow ring) and iconIdle (idle shadow ring), the
	 * last two at R.dimen.bitmap_with_shadow size. A failure in any step, such as a colour that is
	 * not valid hex, leaves that field's previous bitmap in place.
	 */
	public void loadLocatorBitmap(Context context) {
		Resources resources = context.getResources();
		Bitmap circularBitmap = null;
		try {
			Bitmap bitmap = FcmUtils.drawableToBitmap(ResourcesCompat.getDrawable(resources,
					Utils.getLocatorIconDrawable(viewModel.getIconBase()),
					null));
			bitmap = Utils.tintImage(
					bitmap,
					Color.parseColor("#" + viewModel.getIconColor()));
			circularBitmap = Utils.getCircularBitmapWithBorder(
					bitmap,
					(int) resources.getDimension(R.dimen.locator_icon_border),
					resources.getColor(R.color.loc_icon_border),
					context);
		} catch (Exception e) {
			// the previous icon is kept
		}

		int sizeForAccuracy = (int) resources.getDimension(R.dimen.bitmap);

		if (circularBitmap != null) {
			icon = Bitmap.createScaledBitmap(circularBitmap, sizeForAccuracy, sizeForAccuracy,
					false);
		}

		// iconNoAccuracy and icon refer to the same bitmap object, so this field also keeps its
		// previous value when the first build fails.
		iconNoAccuracy = icon;

		circularBitmap = null;
		try {
			Bitmap bitmap = FcmUtils.drawableToBitmap(ResourcesCompat.getDrawable(resources,
					Utils.getLocatorIconDrawable(viewModel.getIconBase()),
					null));
			bitmap = Utils.tintImage(
					bitmap,
					Color.parseColor("#" + viewModel.getIconColor()));
			bitmap = Utils.getCircularBitmapWithBorder(
					bitmap,
					(int) resources.getDimension(R.dimen.locator_icon_border),
					resources.getColor(R.color.loc_icon_border),
					context);
			circularBitmap = Utils.getCircularLocatorShadowIcon(
					bitmap,
					(int) resources.getDimension(R.dimen.locator_border),
					resources.getColor(R.color.loc_not_moving_border),
					context);
		} catch (Exception e) {
			// the previous icon is kept
		}

		// The shadow ring makes these icons bigger, so both iconStop and iconIdle use the larger
		// dimension.
		sizeForAccuracy = (int) resources.getDimension(R.dimen.bitmap_with_shadow);

		if (circularBitmap != null) {
			iconStop = Bitmap.createScaledBitmap(circularBitmap, sizeForAccuracy,
					sizeForAccuracy, false);
		}

		circularBitmap = null;
		try {
			Bitmap bitmap = FcmUtils.drawableToBitmap(ResourcesCompat.getDrawable(resources,
					Utils.getLocatorIconDrawable(viewModel.getIconBase()),
					null));
			bitmap = Utils.tintImage(
					bitmap,
					Color.parseColor("#" + viewModel.getIconColor()));
			bitmap = Utils.getCircularBitmapWithBorder(
					bitmap,
					(int) resources.getDimension(R.dimen.locator_icon_border),
					resources.getColor(R.color.loc_icon_border),
					context);
			circularBitmap = Utils.getCircularLocatorShadowIcon(
					bitmap,
					(int) resources.getDimension(R.dimen.locator_border),
					resources.getColor(R.color.loc_idle_border),
					context);
		} catch (Exception e) {
			// the previous icon is kept
		}

		if (circularBitmap != null) {
			iconIdle = Bitmap.createScaledBitmap(circularBitmap, sizeForAccuracy,
					sizeForAccuracy, false);
		}
	}

	/**
	 * Clears the map and redraws one marker, plus an accuracy circle when it is needed. The mini
	 * map always re-centres at the default zoom, while the full map only pans, keeping the zoom
	 * the user chose.
	 */
	private void drawActualPositionMarkerWithAccuracy(final Context context, GoogleMap map,
	                                                  final LocatorPosition locatorPosition) {
		if (map != null) {
			map.clear();

			final int accuracy = locatorPosition.getAccuracy();
			final int accuracyICON =
					(int) context.getResources().getDimension(R.dimen.bitmap);
			final LatLng latLng = locatorPosition.getLatLng();
			final int heading = locatorPosition.getHeading();
			final int movestate = locatorPosition.getMovestate();

			IkolMapView ikolMapView;
			CameraUpdate cameraUpdate;
			if (map == miniMap) {
				ikolMapView = binding.miniMap;
				cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng,
						context.getResources().getInteger(R.integer.default_zoom));
			} else {
				ikolMapView = binding.fullMap;
				cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
			}

			// heading -1 means no heading, move state 1 is moving and 2 is idle
			if (heading != -1 && movestate == 1) {
				// Moving with a known heading uses an icon rotated to the heading, built on each
				// call rather than cached.
				Bitmap movingMarker = Utils.getIconMoving(context, viewModel.getIconBase(),
						viewModel.getIconColor(), heading);
				map.addMarker(getMarker(latLng, movingMarker));
			} else if (movestate == 2) {
				map.addMarker(getMarker(latLng, iconIdle));
			} else {
				// The circle is drawn only for accuracy above 3 m that the map view reports as
				// larger than the icon at the current projection. Otherwise the plain stop icon is
				// shown alone.
				boolean draw20MeterCircle =
						accuracy > 3 && ikolMapView.isAccuracyLargerThanIcon(accuracy, accuracyICON,
								map.getProjection());

				if (draw20MeterCircle) {
					// different marker
					// circle
					map.addMarker(getMarker(latLng, iconNoAccuracy));
					map.addCircle(getCirclePolygon(context, latLng, accuracy));
				} else {
					map.addMarker(getMarker(latLng, iconStop));
				}
			}
			// The camera moves after the markers are added so that each redraw ends centred on the
			// newest position.
			map.moveCamera(cameraUpdate);
		}
	}

	/**
	 * Used when PiP is not available. If notifications are enabled in Config, it posts a
	 * high-importance notification that reopens this activity; otherwise it shows a long warning
	 * toast.
	 */
	private void notifyLiveStreamIsInProgress() {
		final Config config = new Config(this);
		if (config.isNotificationsEnabled()) {
			// The intent carries no extras, so when it arrives in onNewIntent the null stream code
			// leaves the current stream running.
			Intent intent = new Intent(this, LiveStreamActivity.class);
			// FLAG_IMMUTABLE is applied from API 23; earlier versions get no flags.
			int flags =
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
			PendingIntent contentIntent =
					PendingIntent.getActivity(this, NOTIFICATION_ID, intent, flags);

			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			final NotificationCompat.Builder mNotificationCompatBuilder =
					new NotificationCompat.Builder(this, "notification")
							.setSmallIcon(R.drawable.ic_app_notification)
							.setAutoCancel(true)
							.setContentIntent(contentIntent);

			Drawable drawableLarge =
					AppCompatResources.getDrawable(this, R.mipmap.ic_launcher);
			Bitmap bitmapLarge = FcmUtils.drawableToBitmap(drawableLarge);

			mNotificationCompatBuilder.setLargeIcon(bitmapLarge);
			mNotificationCompatBuilder.setContentTitle(getString(R.string.live_stream_in_progress));
			mNotificationCompatBuilder.setContentText(binding.eventName.getText());

			if (config.isNotificationsSoundEnabled()) {
				if (config.isNotificationsSoundEnabled()) {
					mNotificationCompatBuilder.setSound(alarmSound);
				}
			}

			if (config.isNotificationsVibrationEnabled()) {
				// 200 ms on/off pulses when vibration is enabled. A single 0 entry gives a pattern
				// with no vibration.
				mNotificationCompatBuilder.setVibrate(new long[] {200, 200, 200, 200});
			} else {
				mNotificationCompatBuilder.setVibrate(new long[] {0L});
			}

			if (config.isNotificationsLedEnabled()) {
				// Red LED, 500 ms on and 2 000 ms off, when LEDs are enabled in Config.
				mNotificationCompatBuilder.setLights(Color.RED, 500, 2000);
			}

			// Write to notification manager
			final NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// Channels are required from API 26. Creating the channel with an id that already
			// exists does not make a second one, so repeating this on each call is harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
				String name = getString(R.string.app_name);
				final NotificationChannel channel = new NotificationChannel("notification", name,
						NotificationManager.IMPORTANCE_HIGH);
				mNotificationManager.createNotificationChannel(channel);
			}

			if (mNotificationManager != null) {
				mNotificationManager.notify(NOTIFICATION_ID, mNotificationCompatBuilder.build());
			}
		} else {
			IkolAlerter.showToast(this, getString(R.string.live_stream_in_progress),
							IkolAlerter.LENGTH_LONG, IkolAlerter.WARNING)
					.show();
		}
	}
	//endregion

	// Progress Dialog
	private void showProgressDialog() {
		// Skipped while finishing, because a dialog cannot be shown on a closing window. The
		// dialog is indeterminate and cannot be cancelled by the user.
		if (!isFinishing()) {
			progressDialog = ProgressDialog.show(this, getString(R.string.pls_wait),
					getString(R.string.pls_wait), true, false);
		}
	}

	/**
	 * Safe to call when no dialog was ever shown; DeleteLiveStream and onStop both call it.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Updates the percentage every 100 ms for 25 s as elapsed fraction ×
	 * livestreamCreationProgress. After 10 s with a progress of 74, 0.4 × 74 = 29.6 shows "30%".
	 * onFinish does nothing, so the last value stays until the first frame hides the view.
	 */
	private void startCountdownTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// The target percentage starts at zero, so the text reads 0% until GetLiveStream reports
		// progress.
		livestreamCreationProgress = 0;
		countDownTimer = new CountDownTimer(25000L, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				binding.bufferingProgress.setText(String.format(Locale.getDefault(), "%.0f%%",
						(double) (25000L - millisUntilFinished) / 25000L *
								livestreamCreationProgress));
			}

			@Override
			public void onFinish() {
			}
		}.start();
	}

	private void showMessageAndClose(@StringRes int message) {
		showMessageAndClose(getString(message));
	}

	/**
	 * Show {@code message} in AlertDialog, then return to previous activity.
	 * If {@code message} is set, but activity is in PiP mode, then show it when PiP is closed.
	 */
	private void showMessageAndClose(String message) {
		// Auto-enter is turned off and the abort timer cancelled so that neither can act while the
		// message is shown. Any earlier alert is dismissed so that only one is open.
		disablePictureInPictureAutoEnter();

		handler.removeCallbacks(abortLiveStream);
		if (alert != null) {
			alert.dismiss();
		}

		// In PiP a dialog cannot be read, so the message is stored in the view model, an error
		// icon is shown, and onPictureInPictureModeChanged shows the message on exit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode()) {
			binding.errorImg.setVisibility(View.VISIBLE);
			viewModel.setError(message);
		} else {
			binding.errorImg.setVisibility(View.GONE);
			viewModel.setError(null);

			// Confirming the dialog deletes the stream with disconnectAllWatchers false and a
			// progress dialog, then finishes the activity.
			alert = IkolAlerter.showDialog(this, message,
					(dialog, which) -> new DeleteLiveStream(this,
							viewModel.getContractCode(), viewModel.getLiveStreamCode(),
							false,
							true,
							true).execute());
		}
	}

	/**
	 * The player is null between releasePlayer and the next initializePlayer, so the null check is
	 * needed here.
	 */
	private void stopPlayer() {
		if (exoPlayer != null) {
			exoPlayer.stop();
		}
	}

	/**
	 * A URL has arrived, so the 60 s abort deadline is cancelled before playback starts.
	 */
	private void playLivestream(String playUrl) {
		if (App.isEnabledLogcat()) {
			Log.d(TAG, "playLivestream: " + playUrl);
		}

		handler.removeCallbacks(abortLiveStream);

		MediaItem mediaItem = MediaItem.fromUri(playUrl);
		exoPlayer.setMediaItem(mediaItem);
		exoPlayer.setPlayWhenReady(true);
		// For a live stream the default position is the live edge, so playback starts at current
		// time. prepare then begins loading, and playWhenReady starts playback as soon as
		// possible.
		exoPlayer.seekToDefaultPosition();
		exoPlayer.prepare();
	}

	/**
	 * Stops both the running readiness request and any queued re-poll, so that a late success
	 * cannot start playback behind the closing dialog.
	 */
	private void abortLiveStream() {
		stopGetLivestreamTask();
		handler.removeCallbacks(getLiveStream);

		showMessageAndClose(R.string.live_stream_does_not_exist_message);
	}

	/**
	 * Loads the last position off the main thread and returns any exception as a value so that
	 * onPostExecute handles it on the UI thread. Failures do not re-post updateRunnable, so
	 * polling pauses until initializePlayer or onNewIntent posts it again.
	 */
	private class GetLocatorLastPosition extends AsyncTask<String, Void, Exception> {
		private final Context context;
		private final String apikey;
		private LocatorPosition locatorPosition;

		public GetLocatorLastPosition(Context context, String apikey) {
			this.context = context;
			this.apikey = apikey;
		}

		@Override protected Exception doInBackground(String... params) {
			try {
				locatorPosition = Data.loadLocatorLastPositionApiRequest(context, apikey, false);
			} catch (Exception e) {
				return e;
			}
			return null;
		}

		@Override protected void onPostExecute(Exception result) {
			if (result != null) {
				int stringId = 0;
				// An authorization failure signs out without a toast. Exception types not listed
				// here produce no message.
				if (result instanceof NoAuthorizationException) {
					new SignOutAsyncTask(context).execute();
				} else if (result instanceof NoPaymentException) {
					stringId = R.string.no_payment_error;
				} else if (result instanceof NoLastPositionException) {
					stringId = R.string.no_position_error_text;
				} else if (result instanceof RequestFailedException) {
					stringId = R.string.no_server_connection;
				}

				if (stringId != 0) {
					IkolAlerter.showToast(context, context.getString(stringId), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
				}
			} else {
				// Storing the position triggers the observer in onCreate. The earlier post is
				// removed first so that only one one-minute chain is ever pending.
				viewModel.setLocatorPosition(locatorPosition);

				handler.removeCallbacks(updateRunnable);
				handler.postDelayed(updateRunnable, 60000L);
			}
		}
	}

	/**
	 * Resolves coordinates to an address. A permission failure is retried once with the last
	 * argument true; any error from that retry, or one of the listed exceptions, is returned for
	 * onPostExecute.
	 */
	private class GetAddressFromLocation extends AsyncTask<String, Void, Exception> {
		private final Context context;
		private final double lat;
		private final double lng;
		private String address;

		public GetAddressFromLocation(Context context, double lat, double lng) {
			this.context = context;
			this.lat = lat;
			this.lng = lng;
		}

		@Override protected Exception doInBackground(String... params) {
			try {
				address = Data.getAddressFromLocation(lat, lng, context, false);
			} catch (UserPermissionException e) {
				try {
					address = Data.getAddressFromLocation(lat, lng, context, true);
				} catch (Exception e2) {
					return e2;
				}
			} catch (WrongCoordinatesException | NoAuthorizationException | CouldNotDecodeCoordinatesException e) {
				return e;
			}
			return null;
		}

		@Override protected void onPostExecute(Exception result) {
			if (result != null) {
				int stringId;
				// Sign-out ends the handling with no toast. Exception types without a message here
				// are ignored, leaving the previous address on screen.
				if (result instanceof NoAuthorizationException) {
					new SignOutAsyncTask(context).execute();
					return;
				} else if (result instanceof UserPermissionException) {
					stringId = R.string.user_permission_error;
				} else if (result instanceof WrongCoordinatesException) {
					stringId = R.string.wrong_coordinates;
				} else if (result instanceof CouldNotDecodeCoordinatesException) {
					stringId = R.string.could_not_decode_coordinates;
				} else {
					return;
				}

				if (stringId != 0) {
					IkolAlerter.showToast(context, context.getString(stringId), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
				}
			} else {
				// The observer splits this text into the street and city labels.
				viewModel.setDecodedAddress(address);
			}
		}
	}

	/**
	 * Polls the server for the stream. An incomplete stream re-polls every 2 s, a complete one
	 * starts playback, and in health-check mode only a failure has any effect.
	 */
	private class GetLiveStream extends AsyncTask<Void, Void, Exception> {
		private final Context context;
		private final String vehicleCode;
		private final String liveStreamCode;
		private final boolean checkStreamingHealth;
		private LiveStream liveStream;

		public GetLiveStream(Context context, String vehicleCode, String liveStreamCode,
		                     boolean checkStreamingHealth) {
			this.context = context;
			this.vehicleCode = vehicleCode;
			this.liveStreamCode = liveStreamCode;
			this.checkStreamingHealth = checkStreamingHealth;
		}

		@Override protected Exception doInBackground(Void... voids) {
			try {
				liveStream = Data.getLiveStream(context, vehicleCode, liveStreamCode);
			} catch (Exception e) {
				return e;
			}

			return null;
		}

		@Override protected void onPostExecute(Exception failure) {
			if (failure != null) {
				// The "ended" text is the default message, and several branches keep it. A
				// health-check failure stops the player, and an authorization failure starts
				// sign-out but still shows it.
				String message = context.getString(R.string.live_stream_ended);
				if (checkStreamingHealth) {
					stopPlayer();
				} else if (failure instanceof NoAuthorizationException) {
					new SignOutAsyncTask(context).execute();
				} else if (failure instanceof RequestFailedException) {
					message = context.getString(R.string.no_internet_connection);
				} else if (failure instanceof UserPermissionException) {
					message = context.getString(R.string.user_permission_error);
				} else if (failure instanceof LocatorCodeMissingException) {
					message = context.getString(R.string.locator_code_not_provided);
				} else if (failure instanceof LocatorDoesNotExistException) {
					message = context.getString(R.string.locator_does_not_exist);
				} else if (failure instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
					message = context.getString(R.string.locator_dashcam_service_not_enabled);
				} else if (failure instanceof LiveStreamDoesNotExistException) {
					message = context.getString(R.string.live_stream_does_not_exist_message);
				} else if (failure instanceof UnknownException) {
					String fMessage = failure.getMessage();
					message =
							Utils.isNullOrEmpty(fMessage) ? context.getString(R.string.unexpected_error_occurred) : fMessage;
				}
				// The buffering text is hidden so that it does not stay behind the closing dialog.
				binding.bufferingProgress.setVisibility(View.GONE);
				showMessageAndClose(message);
			} else {
				// A successful health check means the stream still exists, and playback continues
				// as it is.
				if (checkStreamingHealth) {
					return;
				} else if (liveStream.getCompletedConnectionSteps()
						< liveStream.getAllConnectionSteps()) {
					binding.bufferingProgress.setVisibility(View.VISIBLE);

					// Progress from step counts: with 1 of 4 steps done, (2/4)×100−1 = 49; with 3
					// of 4, (4/4)×100−1 = 99. Counting the step in progress lets the countdown
					// climb toward the next step, and the −1 holds the figure below 100 until
					// playback starts.
					livestreamCreationProgress =
							(int) (((double) (liveStream.getCompletedConnectionSteps() + 1) /
									liveStream.getAllConnectionSteps()) * 100) - 1;
					// The next readiness check runs through the getLiveStream runnable, so
					// abortLiveStream and releasePlayer can remove it.
					handler.postDelayed(getLiveStream, 2000);
				} else {
					// Reached only when completed steps are at least the total, which means the
					// server has a playable URL.
					playLivestream(liveStream.getMediaPlaybackUrl());
				}
			}
		}
	}

	/**
	 * Deletes a stream on the server. finishAfterDelete closes the screen afterwards and marks the
	 * stream deleted so that onDestroy does not delete it again.
	 */
	private class DeleteLiveStream extends AsyncTask<Void, Void, Exception> {
		private final Context context;
		private final String vehicleCode;
		private final String liveStreamCode;
		private final boolean finishAfterDelete;
		private final boolean showProgressDialog;
		/**
		 * Three-valued. Null lets the server ask whether other watchers should be disconnected;
		 * the follow-up dialog then runs a new task with true or false.
		 */
		private final Boolean disconnectAllWatchers;

		public DeleteLiveStream(Context context, String vehicleCode, String liveStreamCode, Boolean disconnectAllWatchers,
		                        boolean finishAfterDelete, boolean showProgressDialog) {
			this.context = context;
			this.vehicleCode = vehicleCode;
			this.liveStreamCode = liveStreamCode;
			this.disconnectAllWatchers = disconnectAllWatchers;
			this.finishAfterDelete = finishAfterDelete;
			this.showProgressDialog = showProgressDialog;
		}

		@Override protected void onPreExecute() {
			if (showProgressDialog) {
				showProgressDialog();
			}
		}

		@Override protected Exception doInBackground(Void... voids) {
			try {
				Data.deleteLiveStream(context, vehicleCode, liveStreamCode, disconnectAllWatchers);
			} catch (Exception e) {
				return e;
			}

			return null;
		}

		@Override protected void onPostExecute(Exception failure) {
			// Dismissed first in every case. A follow-up task started by the confirmation dialog
			// shows its own dialog again.
			dismissProgressDialog();

			if (failure != null) {
				int stringId;
				if (failure instanceof NoAuthorizationException) {
					new SignOutAsyncTask(context).execute();
					stringId = 0;
				} else if (failure instanceof RequestFailedException) {
					stringId = R.string.no_internet_connection;

					if (finishAfterDelete) {
						new Config(context).setLastLiveStreamCode(vehicleCode + ":" + liveStreamCode);
					} else {
						return;
					}
				} else if (failure instanceof UserPermissionException) {
					stringId = R.string.user_permission_error;
				} else if (failure instanceof LocatorCodeMissingException) {
					stringId = R.string.locator_code_not_provided;
				} else if (failure instanceof LocatorDoesNotExistException) {
					stringId = R.string.locator_does_not_exist;
				} else if (failure instanceof LocatorDoesNotHaveDashcamServiceEnabledException) {
					stringId = R.string.locator_dashcam_service_not_enabled;
				} else if (failure instanceof LiveStreamDoesNotExistException) {
					// A stream already gone counts as deleted: silent without finishing, and with
					// finishing it falls through to close the screen.
					if (!finishAfterDelete) {
						return;
					}
					stringId = 0;
				} else if (failure instanceof ErrorDeletingLiveStreamException) {
					stringId = R.string.error_deleting_live_stream;
				} else if (failure instanceof ConfirmationNeededWhetherToDisconnectAllWatchersException) {
					// No finish here; the task started from the chosen button carries the same
					// finish and dialog flags and ends the screen itself.
					IkolAlerter.showDialog(context,
							getString(R.string.disconnect_all_live_stream_watchers_confirmation_message),
							(dialog, which) -> new DeleteLiveStream(context,
									vehicleCode, liveStreamCode,
									true,
									finishAfterDelete,
									showProgressDialog).execute(),
							(dialog, which) -> new DeleteLiveStream(context,
									vehicleCode, liveStreamCode,
									false,
									finishAfterDelete,
									showProgressDialog).execute());

					return;
				} else if (failure instanceof UnknownException) {
					String message = failure.getMessage();
					IkolAlerter.showToast(context, Utils.isNullOrEmpty(message) ? context.getString(R.string.unexpected_error_occurred) : message,
							IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
					stringId = 0;
				} else {
					stringId = 0;
				}

				if (stringId != 0) {
					IkolAlerter.showToast(context, context.getString(stringId), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
				}
			}
			if (!finishAfterDelete) {
				return;
			}

			// Reached only when finishAfterDelete is set, on success and also on any failure that
			// did not return early above. Such failures mark the stream deleted and close the
			// screen.
			viewModel.setDeletedLiveStream(true);

			finish();
		}
	}

	/**
	 * Uptime at which the player controls get hidden, or {@link C#TIME_UNSET} if no hiding is
	 * scheduled.
	 */
	private long hideAtMs = C.TIME_UNSET;

	/**
	 * Hide player controls, but only with quick fade animation.
	 */
	public void hidePlayerControls() {
		// Fades to transparent and then sets INVISIBLE. The binding null check protects the end
		// action if it runs after teardown.
		if (binding.playerControls.getVisibility() == View.VISIBLE) {
			binding.playerControls.animate().alpha(0.0F).withEndAction(() -> {
				if (binding != null) {
					binding.playerControls.setVisibility(View.INVISIBLE);
				}
			});
		}
		if (binding.exit.getVisibility() == View.VISIBLE) {
			binding.exit.animate().alpha(0.0F).withEndAction(() -> {
				if (binding != null) {
					binding.exit.setVisibility(View.INVISIBLE);
				}
			});
		}
		// Cancels the pending auto-hide and clears the deadline, so that onResume has nothing to
		// reschedule.
		handler.removeCallbacks(hideAction);
		hideAtMs = C.TIME_UNSET;
	}

	private void showPlayerControls() {
		// The big controls come back only when allowed by showBigControls. The exit button returns
		// in every layout state.
		if (showBigControls && binding.playerControls.getVisibility() != View.VISIBLE) {
			// The view is set to VISIBLE as the fade-in starts, so the alpha animation is seen.
			binding.playerControls.animate().alpha(1.0F).withStartAction(() -> {
				if (binding != null) {
					binding.playerControls.setVisibility(View.VISIBLE);
				}
			});
		}
		if (binding.exit.getVisibility() != View.VISIBLE) {
			binding.exit.animate().alpha(1.0F).withStartAction(() -> {
				if (binding != null) {
					binding.exit.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void showPlayerControlsAndHideAfterTimeout() {
		// A MotionLayout progress of 0 or 1 means the layout is at rest. During a transition the
		// tap is ignored, because the transition listener is hiding the controls.
		if (binding.getRoot().getProgress() <= 0
				|| binding.getRoot().getProgress() >= 1) { // not while a transition is running
			showPlayerControls();
			hidePlayerControlsAfterTimeout();
		}
	}

	private void hidePlayerControlsAfterTimeout() {
		// The absolute uptime deadline is stored so that onResume can post only the time left
		// after a pause.
		handler.removeCallbacks(hideAction);
		hideAtMs = SystemClock.uptimeMillis() + DEFAULT_SHOW_TIMEOUT_MS;
		handler.postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
	}

	/**
	 * Builds a new player each time because releasePlayer discards the old one. releasePlayer also
	 * clears every handler callback, so each call restarts readiness polling, position polling and
	 * the 60 s abort deadline.
	 */
	private void initializePlayer(Context context) {
		exoPlayer = new ExoPlayer.Builder(context).build();
		binding.player.setPlayer(exoPlayer);
		exoPlayer.addListener(playbackStateListener);

		initializeGetLiveStreamTask(context, false);

		handler.removeCallbacks(updateRunnable);
		handler.post(updateRunnable);

		handler.postDelayed(abortLiveStream, TIME_TO_ABORT_LIVE_STREAM);
	}

	private void releasePlayer() {
		stopGetLivestreamTask();

		// Removes all pending runnables on the handler: the position poll, the readiness re-poll,
		// the abort deadline and the control hide. initializePlayer posts the first three again.
		handler.removeCallbacksAndMessages(null);

		// The listener is detached before release so that no more state callbacks reach this
		// activity for a discarded player.
		exoPlayer.removeListener(playbackStateListener);

		exoPlayer.release();
		exoPlayer = null;
	}

	@Override public void onBackPressed() {
		// Back first leaves landscape fullscreen. In portrait it behaves like the end button,
		// asking to confirm before deleting and closing.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			exitFullscreen();
		} else {
			binding.btnEndLiveStream.performClick();
		}
	}
}
