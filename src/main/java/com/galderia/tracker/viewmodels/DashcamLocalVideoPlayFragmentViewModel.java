/*
 * Keeps playback state for a local media event player. The event is held in LiveData, alongside
 * the playing direction, a fullscreen flag, playWhenReady (true at start) and playbackPosition (0
 * at start). Values are only stored and returned here. A caller that saves the position and play
 * flag can read them back after its view is rebuilt, since a ViewModel outlives configuration
 * changes.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEventLocal;

public class DashcamLocalVideoPlayFragmentViewModel extends ViewModel {

    private final MutableLiveData<MediaEventLocal> mediaEventLocal = new MutableLiveData<>();
    private DashcamDirection currentlyPlaying;
    private boolean isFullscreen = false;
    /**
     * Stays true until a caller stores false.
     */
    private boolean playWhenReady = true;
    /**
     * Stays 0 until setPlaybackPosition is called; the value is kept exactly as passed.
     */
    private long playbackPosition = 0;

    public DashcamDirection getCurrentlyPlaying() {
        return currentlyPlaying;
    }

    public LiveData<MediaEventLocal> getMediaEventLocal() {
        return mediaEventLocal;
    }

    public long getPlaybackPosition() {
        return playbackPosition;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public void setCurrentlyPlaying(DashcamDirection currentlyPlaying) {
        this.currentlyPlaying = currentlyPlaying;
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    /**
     * Observers of getMediaEventLocal are notified; setValue must be called on the main thread.
     */
    public void setMediaEventLocal(MediaEventLocal mediaEventLocal) {
        this.mediaEventLocal.setValue(mediaEventLocal);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setPlaybackPosition(long playbackPosition) {
        this.playbackPosition = playbackPosition;
    }
}
