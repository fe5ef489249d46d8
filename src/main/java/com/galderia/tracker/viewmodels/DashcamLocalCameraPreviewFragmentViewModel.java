/*
 * Stores which camera direction is playing, null until setCurrentlyPlaying is called, and whether
 * the preview is fullscreen, false at start. Both are plain fields that the getters return as set.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.DashcamDirection;

public class DashcamLocalCameraPreviewFragmentViewModel extends ViewModel {

    private DashcamDirection currentlyPlaying;
    private boolean isFullscreen = false;

    public DashcamDirection getCurrentlyPlaying() {
        return currentlyPlaying;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setCurrentlyPlaying(DashcamDirection currentlyPlaying) {
        this.currentlyPlaying = currentlyPlaying;
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }
}
