/*
 * Plays a local dashcam recording in an ExoPlayer inside a MotionLayout, with front/rear camera
 * switching, a seek slider, fullscreen toggling, and download and delete actions. The ViewModel
 * holds the media event, the chosen camera direction, the play-when-ready flag, the playback
 * position and the fullscreen flag, so they outlive both the player and the view. The player is
 * created in onStart and released in onStop, or in onResume and onPause on API 23 and below, and
 * releasing it writes its position back to the ViewModel. Player events drive the play/pause
 * buttons, the progress text and slider, and the slider range; the progress update then
 * reschedules itself on a Handler while the video plays. The controls hide themselves after a
 * timeout, and the deadline is kept in hideAtMs so onResume can apply it again after onPause
 * cancelled it.
 */
package com.galderia.tracker.fragments;

import com.galderia.tracker.connections.Data;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.galderia.tracker.R;
import com.galderia.tracker.databinding.FragmentDashcamVideoPlayBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.glide.GlideTools;
import com.galderia.tracker.viewable.OnDashcamLocalVideoButtonsListener;
import com.galderia.tracker.viewmodels.DashcamLocalVideoPlayFragmentViewModel;

import java.util.Formatter;
import java.util.Locale;

public class DashcamLocalVideoPlayFragment extends Fragment {

    private static final String TAG = "DashcamLocalVideoPlay";
    /**
     * Upper bound for the delay between progress refreshes, and the step used to line refreshes up
     * with whole seconds of media time.
     */
    private static final int MAX_UPDATE_INTERVAL_MS = 1000;
    public static final String ARG_MEDIA_EVENT_LOCAL = "media_event_local";
    public static final String ARG_PREFERRED_DIRECTION = "preferred_direction";
    public static final String ARG_LISTENER = "listener";
    /**
     * Bundle key for the MotionLayout transition state, saved in onSaveInstanceState and read back
     * in onViewCreated.
     */
    public static final String LAYOUT_STATE = "layout_state";
    /**
     * Lower bound for the delay between progress refreshes while playing, so short remainders
     * don't cause near-immediate reposts.
     */
    public static final int DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS = 200;
    /**
     * How long the controls stay visible after they are shown before hideAction runs.
     */
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 2000;

    private FragmentDashcamVideoPlayBinding binding;

    private ExoPlayer exoPlayer;
    private DashcamLocalVideoPlayFragmentViewModel viewModel;
    private MediaEventLocal mediaEvent;
    /**
     * Last position written to the progress text, in ms, so updateProgress only rewrites the text
     * when the position changes.
     */
    private long currentPosition;
    /**
     * Summed duration in ms of all timeline windows before the current media item, added to the
     * content position; it stays 0 with a single media item.
     */
    private long currentWindowOffset;
    /**
     * Reused by updateTimeline for each window lookup, so no Window is allocated per call.
     */
    private Timeline.Window window;
    /**
     * Shared buffer for Util.getStringForTime, used by both the progress text and the slider
     * label; it is created in onViewCreated.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private Context context;
    /**
     * True while the user drags the slider, so updateProgress leaves the thumb where the finger
     * put it.
     */
    private boolean seeking;

    public DashcamLocalVideoPlayFragment() {
        // Required empty public constructor
    }

    /**
     * The event goes in as a Parcelable and the direction as a Serializable; onCreate reads both
     * back under the same keys.
     */
    public static DashcamLocalVideoPlayFragment newInstance(MediaEventLocal mediaEventLocal, DashcamDirection PreferredCamera) {
        DashcamLocalVideoPlayFragment fragment = new DashcamLocalVideoPlayFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA_EVENT_LOCAL, mediaEventLocal);
        args.putSerializable(ARG_PREFERRED_DIRECTION, PreferredCamera);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses which control set showPlayerControls reveals: the big overlay when the layout rests
     * in its start state, otherwise the small controls. The transition listener keeps it in step
     * with the layout.
     */
    private boolean showBigControls = true;
    /**
     * Uptime deadline of the pending auto-hide, or C.TIME_UNSET when none is pending.
     */
    private long hideAtMs = C.TIME_UNSET;
    /**
     * Kept as fields so the same Runnable instances can be removed from the handler; both are
     * assigned in onViewCreated.
     */
    private Runnable updateProgressAction;
    private Runnable hideAction;
    /**
     * All posting and cancelling of the progress loop and the auto-hide goes through this single
     * handler.
     */
    private final Handler handler = new Handler();

    public void showPlayerControlsAndHideAfterTimeout() {
        // Ignores the call while the MotionLayout is mid-transition (progress strictly between 0
        // and 1), because onTransitionStarted has just hidden the controls.
        if (binding.getRoot().getProgress() > 0 && binding.getRoot().getProgress() < 1) return;
        showPlayerControls();
        hidePlayerControlsAfterTimeout();
    }

    private void hidePlayerControlsAfterTimeout() {
        // Removing the pending hide first makes each call restart the timer instead of stacking
        // several hides.
        handler.removeCallbacks(hideAction);
        hideAtMs = SystemClock.uptimeMillis() + DEFAULT_SHOW_TIMEOUT_MS;
        handler.postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
    }

    private void showPlayerControls() {
        // Only one of the two control sets is shown, picked by the layout state; the exit button
        // is shown in both cases.
        if (showBigControls) {
            if (binding.playerControls.getVisibility() != View.VISIBLE) {
                // The view is made visible in the start action so the fade-in runs on a visible
                // view; the binding check skips the action if the view was destroyed before the
                // animation started.
                binding.playerControls.animate().alpha(1f).withStartAction(() -> {
                    if (binding != null)
                        binding.playerControls.setVisibility(View.VISIBLE);
                });
                // Refreshes the play/pause pair as the overlay appears, so it matches the current
                // player state.
                updatePlayPauseButton();
            }
        } else {
            if (binding.smallControls.getVisibility() != View.VISIBLE) {
                binding.smallControls.animate().alpha(1f).withStartAction(() -> {
                    if (binding != null)
                        binding.smallControls.setVisibility(View.VISIBLE);
                });
            }
        }
        if (binding.exit.getVisibility() != View.VISIBLE) {
            binding.exit.animate().alpha(1f).withStartAction(() -> {
                if (binding != null)
                    binding.exit.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Fades each visible control to 0 and then sets it INVISIBLE, which keeps its layout space; it
     * also cancels any pending auto-hide and clears the deadline so onResume won't post it again.
     */
    public void hidePlayerControls() {
        if (binding.playerControls.getVisibility() == View.VISIBLE) {
            binding.playerControls.animate().alpha(0).withEndAction(() -> {
                if (binding != null)
                    binding.playerControls.setVisibility(View.INVISIBLE);
            });
        }
        if (binding.smallControls.getVisibility() == View.VISIBLE) {
            binding.smallControls.animate().alpha(0).withEndAction(() -> {
                if (binding != null)
                    binding.smallControls.setVisibility(View.INVISIBLE);
            });
        }
        if (binding.exit.getVisibility() == View.VISIBLE) {
            binding.exit.animate().alpha(0).withEndAction(() -> {
                if (binding != null)
                    binding.exit.setVisibility(View.INVISIBLE);
            });
        }
        handler.removeCallbacks(hideAction);
        hideAtMs = C.TIME_UNSET;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel is scoped to this fragment, so the arguments are applied to it again on
        // every onCreate, including after recreation.
        viewModel = new ViewModelProvider(this).get(DashcamLocalVideoPlayFragmentViewModel.class);
        if (getArguments() != null) {
            MediaEventLocal argMediaEvent = getArguments().getParcelable(ARG_MEDIA_EVENT_LOCAL);
            if (argMediaEvent != null)
                viewModel.setMediaEventLocal(argMediaEvent);
            DashcamDirection preferredDirection;
            // API 33 and above uses the typed getSerializable overload; older versions use the
            // untyped one and cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                preferredDirection = (DashcamDirection) getArguments().getSerializable(ARG_PREFERRED_DIRECTION, DashcamDirection.class);
            } else {
                preferredDirection = (DashcamDirection) getArguments().getSerializable(ARG_PREFERRED_DIRECTION);
            }
            // Applies the preferred direction only when none is stored, so a direction the user
            // already chose survives recreation.
            if (viewModel.getCurrentlyPlaying() == null && preferredDirection != null)
                viewModel.setCurrentlyPlaying(preferredDirection);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentDashcamVideoPlayBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the animation callbacks detect that the view is gone and skip
        // their work.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player lives from onResume to onPause. Newer versions tie it to
        // onStart/onStop, since a paused fragment can still be visible in multi-window mode.
        if (Build.VERSION.SDK_INT <= 23) {
            releasePlayer();
        }
        // Stops the progress loop and the auto-hide while paused; hideAtMs is kept so onResume can
        // restore the hide.
        handler.removeCallbacks(updateProgressAction);
        handler.removeCallbacks(hideAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also builds a player whenever resume is reached without one.
        if (Build.VERSION.SDK_INT <= 23 || exoPlayer == null) {
            initializePlayer();
        }
        // Re-arms the auto-hide for the time left. For example, with a deadline at uptime 12000
        // and a resume at 11500, it posts with 500 ms; a resume at 12500 hides the controls at
        // once.
        if (hideAtMs != C.TIME_UNSET) {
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
        // Lets the layout come back in the same expanded or collapsed state after recreation;
        // onViewCreated restores it only when not fullscreen.
        outState.putBundle(LAYOUT_STATE, binding.getRoot().getTransitionState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop: on API 24 and above the player exists only while the fragment is
        // started.
        if (Build.VERSION.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Cached once and used for the player builder, the gesture detector, toasts and date
        // formatting.
        if (context == null) context = getContext();
        binding.playerContainer.setAspectRatio(16f/9f);

        // These must be set before initializePlayer runs in onStart, because updateProgress and
        // the hide timer post them.
        updateProgressAction = this::updateProgress;
        hideAction = this::hidePlayerControls;

        // Default to the front camera when no direction has been chosen yet.
        if (viewModel.getCurrentlyPlaying() == null) {
            viewModel.setCurrentlyPlaying(DashcamDirection.front);
        }

        // In fullscreen the system bars are hidden and MotionLayout interaction is disabled so a
        // swipe can't shrink the player. The flag comes from the ViewModel, so it still applies
        // when the view is rebuilt after the orientation request.
        if (viewModel.isFullscreen()) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            // The immersive-sticky and navigation-hiding flags are added only on KitKat and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
            binding.getRoot().setInteractionEnabled(false);
        } else {
            if (savedInstanceState != null) {
                // Restore the MotionLayout state saved in onSaveInstanceState.
                Bundle motionSaveState = savedInstanceState.getBundle(LAYOUT_STATE);
                if (motionSaveState != null)
                    binding.getRoot().setTransitionState(motionSaveState);
            }
        }

        // Back first leaves fullscreen; otherwise it removes this fragment. The callback is tied
        // to the view lifecycle, so it goes away with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(
                getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (viewModel.isFullscreen()) {
                            exitFullscreen();
                        } else {
                            getParentFragmentManager().beginTransaction().remove(DashcamLocalVideoPlayFragment.this).commit();
                        }
                    }
                }
        );

        binding.mapArea.setVisibility(View.GONE);
        // Runs each time the event is set, including right away with a retained ViewModel after
        // recreation. It caches the event in the field that the click handlers read.
        viewModel.getMediaEventLocal().observe(getViewLifecycleOwner(), mediaEvent -> {
            if (mediaEvent != null) {
                this.mediaEvent = mediaEvent;
                // Camera switching is offered only when both the front and rear paths are present.
                if (Utils.isNullOrEmpty(mediaEvent.getPathFront()) || Utils.isNullOrEmpty(mediaEvent.getPathBack())) {
                    binding.switchCameraBtn.setVisibility(View.GONE);
                    binding.changeCamera.setVisibility(View.GONE);
                } else {
                    binding.switchCameraBtn.setVisibility(View.VISIBLE);
                    binding.changeCamera.setVisibility(View.VISIBLE);
                }

                //Set name (type)
                binding.eventName.setText(!Utils.isNullOrEmpty(mediaEvent.getTypeName()) ?
                        mediaEvent.getTypeName() : mediaEvent.getName());
                //Set date
                binding.eventDate.setText(Utils.getFormattedDate(mediaEvent.getDate(), context));

                //Set event time
                binding.eventTime.setText(Utils.convertUtcToLocalDateOnlyHours(
                        Utils.formatDateUTC(mediaEvent.getDate()), context));

                // When the player doesn't exist yet, initializePlayer later starts playback itself
                // through playLastVideo.
                if (exoPlayer != null)
                    playPreferredVideo();
            } else {
                Log.d(TAG, "Missing mediaEvent param");
            }
        });

        // A tap on the overlay hides the controls; a tap on the player shows them and starts the
        // hide timer.
        binding.playerControls.setOnClickListener(v -> hidePlayerControls());
        binding.player.setOnClickListener(v -> showPlayerControlsAndHideAfterTimeout());

        // A double tap on the player acts like the resize button, returning the layout to its
        // start state.
        GestureDetector gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
                        binding.resize.performClick();
                        return true;
                    }
                });
        binding.player.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));


        binding.resize.setOnClickListener(v -> {
            // On reaching the start state, onTransitionCompleted turns the big controls back on.
            binding.getRoot().transitionToStart();
        });

        // Goes through the back dispatcher, so exit follows the same fullscreen-or-remove logic as
        // the back callback.
        binding.exit.setOnClickListener(v -> requireActivity().onBackPressed());

        // Format slider labels as playback time.
        binding.videoProgress.setLabelFormatter(value -> Util.getStringForTime(formatBuilder, formatter, (int) value));

        // Slider values are milliseconds, because updateTimeline sets valueTo to the duration in
        // ms. Dragging shows the time under the thumb; releasing seeks within the current item and
        // restarts the auto-hide.
        binding.videoProgress.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
                seeking = true;
                binding.videoProgressText.setText(Util.getStringForTime(formatBuilder,
                        formatter, (int) slider.getValue()));
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                seeking = false;
                seekTo(exoPlayer, exoPlayer.getCurrentMediaItemIndex(), (int) slider.getValue());
            }
        });

        binding.switchCameraBtn.setOnClickListener(v -> {
            changeCamera();
        });

        binding.play.setOnClickListener(v -> dispatchPlay(exoPlayer));
        binding.pause.setOnClickListener(v -> dispatchPause(exoPlayer));
        binding.fullscreen.setOnClickListener(v -> {
            if (viewModel.isFullscreen()) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        });

        binding.downloadBtn.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            // Download is forwarded only when the host activity implements the listener, with the
            // direction currently playing.
            if (activity instanceof OnDashcamLocalVideoButtonsListener listener) {
                listener.onMediaEventDownloadClick(mediaEvent, viewModel.getCurrentlyPlaying());
            }
        });

        // Sharing isn't offered on this screen.
        binding.shareBtn.setVisibility(View.GONE);

        // After confirmation the activity is told of the deletion if it implements the listener,
        // and the fragment removes itself in either case.
        binding.deleteBtn.setOnClickListener(v -> new MaterialAlertDialogBuilder(v.getContext())
                .setMessage(R.string.delete_recording_confirmation_message)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof OnDashcamLocalVideoButtonsListener listener) {
                        listener.onMediaEventDeleteClick(mediaEvent);
                    }
                    getParentFragmentManager().beginTransaction().remove(DashcamLocalVideoPlayFragment.this).commit();
                })
                .setNegativeButton(R.string.cancel,(dialog, which) -> {
                    dialog.dismiss();
                })
                .show()
        );

        binding.changeCamera.setOnClickListener(v -> {
            changeCamera();
        });

        // Created here, before the player starts in onStart, because updateProgress and the slider
        // label formatter use them.
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Keeps showBigControls in step with the layout: big controls only in the start state.
        binding.getRoot().addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                // Hide controls while the layout is moving
                showBigControls = false;
                hidePlayerControls();
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Back at the start state the big overlay is used again, and R.id.player_swipe is
                // made the active transition for the next swipe.
                if (currentId == R.id.start) {
                    showBigControls = true;
                    binding.getRoot().setTransition(R.id.player_swipe);
                } else {
                    showBigControls = false;
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
            }
        });
    }

    /**
     * Called from the event observer once a player exists. It resolves the stored direction,
     * switches to the other camera when that path is missing, and writes the result back to the
     * ViewModel. For example, with the direction set to back, an empty rear path and a front path
     * present, it shows the rear-unavailable toast, stores front and plays the front file.
     */
    private void playPreferredVideo() {
        if (mediaEvent == null) return;

        // With neither path available, playback and swiping are disabled and a thumbnail with a
        // message is shown instead.
        if (Utils.isNullOrEmpty(mediaEvent.getPathFront()) && Utils.isNullOrEmpty(mediaEvent.getPathBack())) {
            binding.player.setEnabled(false);
            binding.playerControls.setVisibility(View.GONE);
            binding.message.setVisibility(View.VISIBLE);
            binding.videoProgress.setVisibility(View.GONE);
            binding.getRoot().setInteractionEnabled(false);

            String path;
            boolean isFront;
            if (viewModel.getCurrentlyPlaying() == DashcamDirection.front) {
                path = mediaEvent.getPathFront();
                isFront = true;
            } else {
                path = mediaEvent.getPathBack();
                isFront = false;
            }

            // The thumbnail location is the thumbnail URL prefix followed by the path for the
            // stored direction.
            String file = Data.url_prefix_getVideoThumbnailInfo() + path;
            GlideTools.loadDashcamImage(file, binding.thumbnail, mediaEvent.getHeaderTitle(), isFront);
            binding.thumbnail.setVisibility(View.VISIBLE);
        } else {
            String path;
            // The direction is never null here, because onViewCreated sets a default before it
            // registers the observer.
            switch (viewModel.getCurrentlyPlaying()) {
                case front -> {
                    if (Utils.isNullOrEmpty(mediaEvent.getPathFront())) {
                        IkolAlerter.showToast(context, getString(R.string.front_camera_video_is_not_yet_available), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
                        //Play back camera
                        viewModel.setCurrentlyPlaying(DashcamDirection.back);
                        path = mediaEvent.getPathBack();
                    } else {
                        viewModel.setCurrentlyPlaying(DashcamDirection.front);
                        path = mediaEvent.getPathFront();
                    }
                    playVideo(path);
                }
                case back -> {
                    if (Utils.isNullOrEmpty(mediaEvent.getPathBack())) {
                        IkolAlerter.showToast(context, getString(R.string.rear_camera_video_is_not_yet_available), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
                        //Play front camera
                        viewModel.setCurrentlyPlaying(DashcamDirection.front);
                        path = mediaEvent.getPathFront();
                    } else {
                        viewModel.setCurrentlyPlaying(DashcamDirection.back);
                        path = mediaEvent.getPathBack();
                    }
                    playVideo(path);
                }
            }
            // Starts the auto-hide once a video has been chosen.
            hidePlayerControlsAfterTimeout();
        }
    }

    /**
     * Prefers the direction stored in the ViewModel and falls back to the other when its path is
     * null or empty. Here the stored direction is not changed. If both paths are null or empty,
     * playback is disabled
     * and the unavailable message is shown.
     */
    private void playLastVideo() {
        // Before the event arrives there is nothing to play; the observer starts playback later
        // through playPreferredVideo.
        if (mediaEvent == null) return;

        String frontPath = mediaEvent.getPathFront();
        String backPath = mediaEvent.getPathBack();

        if (viewModel.getCurrentlyPlaying() == DashcamDirection.front) {
            if (!Utils.isNullOrEmpty(frontPath))
                playVideo(frontPath);
            else if (Utils.isNullOrEmpty(backPath)) {
                binding.player.setEnabled(false);
                binding.playerControls.setVisibility(View.GONE);
                binding.videoUnavailableMessage.setVisibility(View.VISIBLE);
            } else {
                playVideo(backPath);
            }
        } else {
            if (!Utils.isNullOrEmpty(backPath)) {
                playVideo(backPath);
            } else if (!Utils.isNullOrEmpty(frontPath)) {
                playVideo(frontPath);
            } else {
                binding.player.setEnabled(false);
                binding.playerControls.setVisibility(View.GONE);
                binding.videoUnavailableMessage.setVisibility(View.VISIBLE);
            }
        }
        hidePlayerControlsAfterTimeout();
    }

    /**
     * Builds the URL from the local dashcam host prefix and the path. It restores play-when-ready
     * and the position last saved by releasePlayer, so a recreated player picks up where the old
     * one stopped.
     */
    private void playVideo(String path) {
        String file = Data.url_dashcam_local_host() + path;
        MediaItem mediaItem = MediaItem.fromUri(file);

        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.setPlayWhenReady(viewModel.isPlayWhenReady());
        exoPlayer.seekTo(viewModel.getPlaybackPosition());
        exoPlayer.prepare();
    }

    /**
     * Toggles to the other camera when its path exists, and otherwise shows a toast and leaves the
     * current video playing. The direction is stored only after the new video starts.
     */
    private void changeCamera() {
        if (viewModel.getCurrentlyPlaying() == DashcamDirection.front) {
            // Change to back
            if (Utils.isNullOrEmpty(mediaEvent.getPathBack())) {
                IkolAlerter.showToast(context, getString(R.string.rear_camera_video_is_not_yet_available), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
            } else {
                playVideo(mediaEvent.getPathBack());
                viewModel.setCurrentlyPlaying(DashcamDirection.back);
            }
        } else {
            // Change to front
            if (Utils.isNullOrEmpty(mediaEvent.getPathFront())) {
                IkolAlerter.showToast(context, getString(R.string.front_camera_video_is_not_yet_available), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER).show();
            } else {
                playVideo(mediaEvent.getPathFront());
                viewModel.setCurrentlyPlaying(DashcamDirection.front);
            }
        }
    }

    /**
     * A new player is built on each start, attached to the view and hooked to the listener.
     * playLastVideo then plays the stored direction, because the observer may have fired while no
     * player existed.
     */
    private void initializePlayer() {
        exoPlayer = new ExoPlayer.Builder(context)
                .build();
        binding.player.setPlayer(exoPlayer);
        exoPlayer.addListener(playbackStateListener);
        playLastVideo();
    }

    /**
     * Saves the play-when-ready flag and position to the ViewModel before releasing, so the next
     * initializePlayer resumes from them. The slider is reset to 0.
     */
    private void releasePlayer() {
        viewModel.setPlayWhenReady(exoPlayer.getPlayWhenReady());
        viewModel.setPlaybackPosition(exoPlayer.getCurrentPosition());
        exoPlayer.removeListener(playbackStateListener);
        exoPlayer.release();
        exoPlayer = null;
        binding.videoProgress.setValue(0);
    }

    /**
     * State and play-when-ready changes refresh the play/pause pair. Those plus is-playing changes
     * refresh the progress and restart its loop. Discontinuities and timeline changes recompute
     * the slider range, which also refreshes the progress.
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
            if (events.containsAny(Player.EVENT_POSITION_DISCONTINUITY, Player.EVENT_TIMELINE_CHANGED)) {
                updateTimeline();
            }
        }
    };

    private void updatePlayPauseButton() {
        boolean shouldShowPauseButton = shouldShowPauseButton();
        binding.play.setVisibility(shouldShowPauseButton ? View.GONE : View.VISIBLE);
        binding.pause.setVisibility(shouldShowPauseButton ? View.VISIBLE : View.GONE);
    }

    private void updateProgress() {
        // Without a player the position shown is 0.
        long position = 0;
        if (exoPlayer != null)
            position = currentWindowOffset + exoPlayer.getContentPosition();

        boolean positionChanged = position != currentPosition;
        currentPosition = position;
        if (positionChanged) {
            binding.videoProgressText.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }

        // Update progress
        if (!seeking) {
            // Capped at the slider's valueTo so the value stays within the slider's range.
            binding.videoProgress.setValue(Math.min((int) position, binding.videoProgress.getValueTo()));
        }

        // Remove scheduled updates.
        handler.removeCallbacks(updateProgressAction);
        // Schedule an update if necessary.

        int playbackState;
        if (exoPlayer == null) {
            playbackState = Player.STATE_IDLE;
        } else {
            playbackState = exoPlayer.getPlaybackState();
        }

        if (exoPlayer != null && exoPlayer.isPlaying()) {
            // Calculate optimal delay until the next update in order to schedule it. Ideally, this
            // would be triggered whenever progress adjusts to the resolution of 1 unit of progressBar move,
            // but it's common for the video duration to be significantly longer than its width,
            // which results in very frequent updates. To avoid this we limit the frequency of updates.
            long mediaTimeDelayMs = MAX_UPDATE_INTERVAL_MS - (position % MAX_UPDATE_INTERVAL_MS);
            long mediaTimeUntilNextFrameMs = Math.min(MAX_UPDATE_INTERVAL_MS, mediaTimeDelayMs);
            long delayMs =
                    Util.constrainValue(
                            mediaTimeUntilNextFrameMs,
                            DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS,
                            MAX_UPDATE_INTERVAL_MS);
            handler.postDelayed(updateProgressAction, delayMs);
        } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
            handler.postDelayed(updateProgressAction, MAX_UPDATE_INTERVAL_MS);
        } else if (playbackState == Player.STATE_ENDED) {
            handler.removeCallbacks(hideAction);
            hideAtMs = C.TIME_UNSET;
            showPlayerControls();
        }
    }

    private void dispatchPlay(Player player) {
        // Prepare an idle player and restart an ended one before playing.
        @Player.State int state = player.getPlaybackState();
        if (state == Player.STATE_IDLE) {
            player.prepare();
        } else if (state == Player.STATE_ENDED) {
            // Seeking to C.TIME_UNSET restarts the current item from its default position.
            seekTo(player, player.getCurrentMediaItemIndex(), C.TIME_UNSET);
        }
        player.play();
    }

    private void dispatchPause(Player player) {
        player.pause();
    }

    /**
     * Every seek restarts the auto-hide timer.
     */
    private void seekTo(Player player, int windowIndex, long positionMs) {
        player.seekTo(windowIndex, positionMs);
        hidePlayerControlsAfterTimeout();
    }

    /**
     * Sums the window durations in microseconds, and takes the current offset as the sum just
     * before the current index. For example, with windows of 30 s and 20 s and index 1, the offset
     * is 30000 ms and valueTo is 50000. An empty timeline gives an offset and valueTo of 0.
     */
    private void updateTimeline() {
        if (exoPlayer == null) return;
        long videoDurationUs = 0;
        currentWindowOffset = 0;
        Timeline timeline = exoPlayer.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            for (int i = 0; i <= timeline.getWindowCount() - 1; i++) {
                if (i == exoPlayer.getCurrentMediaItemIndex()) {
                    currentWindowOffset = Util.usToMs(videoDurationUs);
                }
                timeline.getWindow(i, window);
                videoDurationUs += window.durationUs;
            }
        }
        long windowDurationMs = Util.usToMs(videoDurationUs);
        binding.videoProgress.setValueTo((int) windowDurationMs);
        updateProgress();
    }

    /**
     * The pause button shows only while a player exists that is neither idle nor ended and wants
     * to play, so it also shows while buffering.
     */
    private boolean shouldShowPauseButton() {
        return exoPlayer != null
                && exoPlayer.getPlaybackState() != Player.STATE_ENDED
                && exoPlayer.getPlaybackState() != Player.STATE_IDLE
                && exoPlayer.getPlayWhenReady();
    }

    /**
     * Stores the flag and requests landscape; onViewCreated reads the flag to apply the immersive
     * flags and lock the layout.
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
}
