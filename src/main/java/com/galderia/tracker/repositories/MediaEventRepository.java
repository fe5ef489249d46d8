/*
 * Holds one process-wide list of media events and two boolean flags, each exposed as LiveData for
 * observers. getInstance creates the single instance on first call. Removing an event publishes a
 * new list without it and sets both the refresh and exit-player flags true. All setters use
 * setValue, which LiveData requires on the main thread.
 */
package com.galderia.tracker.repositories;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galderia.tracker.datatypes.MediaEvent;

import java.util.ArrayList;
import java.util.List;

public class MediaEventRepository {
    private static MediaEventRepository instance;
    private final MutableLiveData<List<MediaEvent>> list = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> shouldRefresh = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldExitPlayer = new MutableLiveData<>();

    public static MediaEventRepository getInstance() {
        if (instance == null) {
            instance = new MediaEventRepository();
        }
        return instance;
    }

    public LiveData<List<MediaEvent>> getMediaEvents() {
        return list;
    }

    public void removeMediaEvent(MediaEvent event) {
        // A new list is published so observers receive a different object; only the first event
        // with a matching code is removed, and the break ends iteration right after the removal.
        ArrayList<MediaEvent> edited = new ArrayList<>(list.getValue());

        for (MediaEvent item : edited) {
            if (item.getCode().equals(event.getCode())) {
                edited.remove(item);
                break;
            }
        }

        list.setValue(edited);
        setShouldRefresh(true);
        setShouldExitPlayer(true);
    }

    public void setMediaEvents(List<MediaEvent> events) {
        list.setValue(events);
    }

    public void setShouldExitPlayer(boolean value) {
        shouldExitPlayer.setValue(value);
    }

    public void setShouldRefresh(boolean value) {
        shouldRefresh.setValue(value);
    }

    public LiveData<Boolean> shouldExitPlayer() {
        return shouldExitPlayer;
    }

    public LiveData<Boolean> shouldRefresh() {
        return shouldRefresh;
    }
}
