/*
 * Tracks paged loading of media events grouped by day. The loaded list is kept in LiveData, with
 * the last loaded day key, a loading flag that starts true and a last-page flag that starts false.
 * These values are only stored here and are updated by the caller as pages arrive. The refresh and
 * exit-player flags are delegated to MediaEventRepository, so the other view models using it share
 * them.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.DayMediaEvents;
import com.galderia.tracker.repositories.MediaEventRepository;

import java.util.ArrayList;

public class ViewPagerActivityViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<DayMediaEvents>> mediaEvents = new MutableLiveData<>();
    /**
     * Null until setLastMediaEventDay is called.
     */
    private String lastMediaEventDay;
    /**
     * Starts true, so a check made before the first load completes sees a load in progress.
     */
    private boolean isLoadingMediaEvents = true;
    /**
     * Starts false and changes only through setMediaEventsLastPage.
     */
    private boolean isMediaEventsLastPage = false;
    private final MediaEventRepository repository;

    public ViewPagerActivityViewModel() {
        this.repository = MediaEventRepository.getInstance();
    }

    public String getLastMediaEventDay() {
        return lastMediaEventDay;
    }

    public LiveData<ArrayList<DayMediaEvents>> getMediaEvents() {
        return this.mediaEvents;
    }

    public boolean isLoadingMediaEvents() {
        return isLoadingMediaEvents;
    }

    public boolean isMediaEventsLastPage() {
        return isMediaEventsLastPage;
    }

    public void setLastMediaEventDay(String lastMediaEventDay) {
        this.lastMediaEventDay = lastMediaEventDay;
    }

    public void setLoadingMediaEvents(boolean loadingMediaEvents) {
        isLoadingMediaEvents = loadingMediaEvents;
    }

    /**
     * Replaces the whole list; observers of getMediaEvents receive it, and the call must run on
     * the main thread.
     */
    public void setMediaEvents(ArrayList<DayMediaEvents> mediaEvents) {
        this.mediaEvents.setValue(mediaEvents);
    }

    public void setMediaEventsLastPage(boolean mediaEventsLastPage) {
        isMediaEventsLastPage = mediaEventsLastPage;
    }

    public void setShouldExitPlayer(boolean shouldExitPlayer) {
        this.repository.setShouldExitPlayer(shouldExitPlayer);
    }

    /**
     * Returns the repository's LiveData, which setShouldRefresh here and in the other models
     * writes to.
     */
    public LiveData<Boolean> shouldRefresh() {
        return this.repository.shouldRefresh();
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.repository.setShouldRefresh(shouldRefresh);
    }
}
