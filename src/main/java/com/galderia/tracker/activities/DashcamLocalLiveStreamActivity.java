/*
 * Plays a live dashcam preview from the front or back camera into a surface container, with
 * controls to switch camera, toggle fullscreen and stop. The ViewModel keeps the playing direction
 * and the fullscreen flag, so onCreate can restore both: it defaults the direction to front,
 * starts the preview for that direction, and reapplies immersive system UI flags when fullscreen
 * is set. Fullscreen is tied to orientation: entering forces landscape, leaving forces portrait,
 * and back while fullscreen only leaves fullscreen.
 */
package com.galderia.tracker.activities;

import com.galderia.tracker.connections.Data;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.galderia.tracker.databinding.ActivityDashcamLocalLiveStreamBinding;
import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.utils.Utils;
import com.galderia.tracker.utils.dashcam.PreviewClient;
import com.galderia.tracker.viewmodels.DashcamLocalCameraPreviewFragmentViewModel;

public class DashcamLocalLiveStreamActivity extends AppCompatActivity {

    private ActivityDashcamLocalLiveStreamBinding binding;
    private DashcamLocalCameraPreviewFragmentViewModel viewModel;
    private PreviewClient previewClient;

    private void enterFullscreen() {
        viewModel.setFullscreen(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void exitFullscreen() {
        viewModel.setFullscreen(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        if (viewModel.isFullscreen()) {
            exitFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDashcamLocalLiveStreamBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Scoped to this activity through ViewModelProvider, so its state outlives recreation of
        // the activity, such as after a requested orientation change.
        viewModel = new ViewModelProvider(this).get(DashcamLocalCameraPreviewFragmentViewModel.class);

        this.previewClient = PreviewClient.getInstance(Data.url_dashcam_IP);

        binding.playerContainer.setAspectRatio(16f / 9);

        String title = getIntent().getStringExtra("locatorTitle");
        String subtitle = getIntent().getStringExtra("locatorSubtitle");

        // The title and subtitle extras replace the layout's text only when present and non-empty.
        if (!Utils.isNullOrEmpty(title)) {
            binding.tvLocatorTitle.setText(title);
        }
        if (!Utils.isNullOrEmpty(subtitle)) {
            binding.tvLocatorSubtitle.setText(subtitle);
        }

        // Shared by the exit and stop-stream buttons: the preview is stopped before onBackPressed
        // runs.
        View.OnClickListener exitClickListener = v -> {
            if (previewClient != null) {
                previewClient.stopPreview(binding.rlSurfaceContainer);
            }
            onBackPressed();
        };
        binding.exit.setOnClickListener(exitClickListener);
        binding.btnStopStream.setOnClickListener(exitClickListener);

        View.OnClickListener changeCameraClickListener = v -> {
            if (previewClient != null) {
                previewClient.stopPreview(binding.rlSurfaceContainer);
                // The boolean means front camera, matching the startup call; it is computed from
                // the direction before that is toggled below, so while front plays this starts
                // with false and then stores back.
                previewClient.startPreview(this, binding.rlSurfaceContainer, viewModel.getCurrentlyPlaying() != DashcamDirection.front);
                viewModel.setCurrentlyPlaying(viewModel.getCurrentlyPlaying() == DashcamDirection.front ? DashcamDirection.back : DashcamDirection.front);
            }
        };
        binding.switchCameraBtn.setOnClickListener(changeCameraClickListener);
        // The second switch control forwards to switchCameraBtn, so both share one listener.
        binding.changeCamera.setOnClickListener(v -> binding.switchCameraBtn.performClick());

        binding.fullscreen.setOnClickListener(v -> {
            if (viewModel.isFullscreen()) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        });

        // On first creation no direction is stored, so front is the default; after recreation the
        // stored direction is kept.
        if (viewModel.getCurrentlyPlaying() == null) {
            viewModel.setCurrentlyPlaying(DashcamDirection.front);
        }
        if (previewClient != null) {
            previewClient.startPreview(this, binding.rlSurfaceContainer, viewModel.getCurrentlyPlaying() == DashcamDirection.front);
        }
        if (viewModel.isFullscreen()) {
            int flags;
            // API 19 and later get sticky immersive mode with hidden navigation; older versions
            // only hide the status bar and lay out full screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags =  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            } else {
                flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
}
