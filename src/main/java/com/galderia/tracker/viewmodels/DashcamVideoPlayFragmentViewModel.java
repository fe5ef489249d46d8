/*
 * Keeps player state for a remote media event: the event and a decoded address in LiveData, the
 * playing direction, fullscreen, playWhenReady (true at start) and playbackPosition (0 at start).
 * Removing an event and the exit-player flag are delegated to MediaEventRepository. The list and
 * view pager models also set that flag through the same getInstance accessor, and shouldExitPlayer
 * returns the repository's LiveData, so the player can observe requests made elsewhere.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.repositories.MediaEventRepository;

public class DashcamVideoPlayFragmentViewModel extends ViewModel {

    private final MutableLiveData<MediaEvent> mediaEvent = new MutableLiveData<>();
    /**
     * Filled only through setDecodedAddress; this model does no decoding itself.
     */
    private final MutableLiveData<String> decodedAddress = new MutableLiveData<>();
    private final MediaEventRepository repository;
    private DashcamDirection currentlyPlaying;
    private boolean isFullscreen = false;
    private boolean playWhenReady = true;
    private long playbackPosition = 0;

    public DashcamVideoPlayFragmentViewModel() {
        this.repository = MediaEventRepository.getInstance();
    }

    public DashcamDirection getCurrentlyPlaying() {
        return currentlyPlaying;
    }

    public LiveData<String> getDecodedAddress() {
        return decodedAddress;
    }

    public LiveData<MediaEvent> getMediaEvent() {
        return mediaEvent;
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

    /**
     * Delegates to the repository; this model's own mediaEvent LiveData keeps its value.
     */
    public void removeMediaEvent(MediaEvent mediaEvent) {
        this.repository.removeMediaEvent(mediaEvent);
    }

    public void setCurrentlyPlaying(DashcamDirection currentlyPlaying) {
        this.currentlyPlaying = currentlyPlaying;
    }

    public void setDecodedAddress(String decodedAddress) {
        this.decodedAddress.setValue(decodedAddress);
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    public void setMediaEvent(MediaEvent mediaEvent) {
        this.mediaEvent.setValue(mediaEvent);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setPlaybackPosition(long playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    /**
     * Writes to the repository, so observers of shouldExitPlayer, here or in another model, are
     * notified.
     */
    public void setShouldExitPlayer(boolean shouldExitPlayer) {
        this.repository.setShouldExitPlayer(shouldExitPlayer);
    }

    /**
     * Returns the repository's LiveData, not a field of this model.
     */
    public LiveData<Boolean> shouldExitPlayer() {
        return this.repository.shouldExitPlayer();
    }
}
