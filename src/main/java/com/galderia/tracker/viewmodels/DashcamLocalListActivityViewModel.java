/*
 * Offers the same draft-and-applied filter as the remote list model, but event types here are
 * Strings. copyFilters fills the draft, the temp methods edit it, and applyFilters or
 * applyOnlyTypes commits it. Hours are turned into timestamps on the start day through Utils, with
 * a stop hour of 0 meaning end of day. Unlike the remote model, the media event list is held in
 * this model's own LiveData rather than a repository.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.MediaEventLocal;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DashcamLocalListActivityViewModel extends ViewModel {

    private final MutableLiveData<List<MediaEventLocal>> mediaEvents = new MutableLiveData<>();
    /**
     * Applied type strings; changed only by applyOnlyTypes and removeSelectedEventType.
     */
    private final ArrayList<String> selectedEventTypes = new ArrayList<>();
    private final ArrayList<String> tempSelectedEventTypes = new ArrayList<>();

    private long startTime;
    private long stopTime;
    private long tempStartTime;
    private long tempStopTime;

    /**
     * contains uses String.equals, so the same text is added once even from different String
     * instances.
     */
    public void addTempSelectedEventType(String type) {
        if (!tempSelectedEventTypes.contains(type)) {
            tempSelectedEventTypes.add(type);
        }
    }

    /**
     * Commits the draft times, then the draft types; the draft remains for further editing.
     */
    public void applyFilters() {
        startTime = tempStartTime;
        stopTime = tempStopTime;
        applyOnlyTypes();
    }

    public void applyOnlyTypes() {
        selectedEventTypes.clear();
        selectedEventTypes.addAll(tempSelectedEventTypes);
    }

    /**
     * Only draft values count: a nonzero draft start or stop hour, or any draft type, marks
     * filters as active.
     */
    public boolean areFilersActive() {
        return getTempStartHour() != 0 || getTempStopHour() != 0 || !tempSelectedEventTypes.isEmpty();
    }

    /**
     * Discards unapplied draft edits by copying the applied filter over them.
     */
    public void copyFilters() {
        tempStartTime = startTime;
        tempStopTime = stopTime;

        tempSelectedEventTypes.clear();
        tempSelectedEventTypes.addAll(selectedEventTypes);
    }

    public LiveData<List<MediaEventLocal>> getMediaEvents() {
        return mediaEvents;
    }

    public ArrayList<String> getSelectedEventTypes() {
        return selectedEventTypes;
    }

    public int getStartHour() {
        return Utils.getHourFromTimestamp(startTime);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The end of the stop time's own day reads as 0, matching the 0 that setStopHour turns into
     * end of day.
     */
    public int getStopHour() {
        long stopHourTimestamp = Utils.getEndingOfDayTimestamp(stopTime);

        if (stopHourTimestamp == stopTime) {
            return 0;
        }
        else {
            return Utils.getHourFromTimestamp(stopTime);
        }
    }

    public long getStopTime() {
        return stopTime;
    }

    public ArrayList<String> getTempSelectedEventTypes() {
        return tempSelectedEventTypes;
    }

    public int getTempStartHour() {
        return Utils.getHourFromTimestamp(tempStartTime);
    }

    public int getTempStopHour() {
        long stopHourTimestamp = Utils.getEndingOfDayTimestamp(tempStopTime);

        if (stopHourTimestamp == tempStopTime) {
            return 0;
        }
        else {
            return Utils.getHourFromTimestamp(tempStopTime);
        }
    }

    /**
     * Matches by equals, so equal text removes the entry; only the first match is removed.
     */
    public void removeSelectedEventType(String type) {
        if (selectedEventTypes != null && !selectedEventTypes.isEmpty()) {
            for (int i = 0; i < selectedEventTypes.size(); i++) {
                if (selectedEventTypes.get(i).equals(type)) {
                    selectedEventTypes.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Same first-match removal as removeSelectedEventType, applied to the draft list.
     */
    public void removeTempSelectedEventType(String type) {
        if (tempSelectedEventTypes != null && !tempSelectedEventTypes.isEmpty()) {
            for (int i = 0; i < tempSelectedEventTypes.size(); i++) {
                if (tempSelectedEventTypes.get(i).equals(type)) {
                    tempSelectedEventTypes.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Observers of getMediaEvents are notified; setValue must be called on the main thread.
     */
    public void setMediaEvents(List<MediaEventLocal> mediaEvents) {
        this.mediaEvents.setValue(mediaEvents);
    }

    public void setStartHour(int startHour) {
        startTime = Utils.getDayTimestampWithHour(startTime, startHour);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The stop is placed on startTime's day, so the start must be set first; 0 gives the end of
     * that day.
     */
    public void setStopHour(int stopHour) {
        stopTime = stopHour == 0 ? Utils.getEndingOfDayTimestamp(startTime) : Utils.getDayTimestampWithHour(startTime, stopHour);
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setTempStartHour(int startHour) {
        tempStartTime = Utils.getDayTimestampWithHour(tempStartTime, startHour);
    }

    /**
     * The draft stop is placed on tempStartTime's day; 0 gives the end of that day.
     */
    public void setTempStopHour(int stopHour) {
        tempStopTime = stopHour == 0 ? Utils.getEndingOfDayTimestamp(tempStartTime) : Utils.getDayTimestampWithHour(tempStartTime, stopHour);
    }
}
