/*
 * Keeps two copies of a list filter: an applied set (startTime, stopTime, selectedEventTypes) and
 * a draft set prefixed temp. copyFilters loads the draft from the applied values. The temp setters
 * and add/remove methods then edit the draft, and applyFilters, or applyOnlyTypes for the types
 * alone, commits it. Leaving the draft unapplied discards it at the next copyFilters. Hours are
 * stored as timestamps on the start time's day through Utils, and a stop hour of 0 means the end
 * of that day. Media events and the refresh and exit-player flags live in the
 * MediaEventRepository.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.MediaEvent;
import com.galderia.tracker.datatypes.MediaEventType;
import com.galderia.tracker.repositories.MediaEventRepository;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DashcamListActivityViewModel extends ViewModel {

    private final MutableLiveData<List<MediaEventType>> mediaEventTypes = new MutableLiveData<>();
    /**
     * Applied event type codes; changed only by applyOnlyTypes and removeSelectedEventType.
     */
    private final ArrayList<Integer> selectedEventTypes = new ArrayList<>();
    /**
     * Draft event type codes; addTempSelectedEventType keeps duplicates out.
     */
    private final ArrayList<Integer> tempSelectedEventTypes = new ArrayList<>();
    private final MediaEventRepository repository;
    private long startTime;
    private long stopTime;
    private long tempStartTime;
    private long tempStopTime;

    public DashcamListActivityViewModel() {
        this.repository = MediaEventRepository.getInstance();
    }

    /**
     * The int is autoboxed and contains compares by equals, so adding 3 twice leaves [3].
     */
    public void addTempSelectedEventType(int type) {
        if (!tempSelectedEventTypes.contains(type)) {
            tempSelectedEventTypes.add(type);
        }
    }

    /**
     * Commits the draft times and then the types; the draft itself is left as it is, so editing
     * can continue from it.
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
     * Looks only at the draft. Filters count as active when the draft start hour is not 0, the
     * draft stop hour is not 0 (end of day reads as 0), or any draft type is selected.
     */
    public boolean areFilersActive() {
        return getTempStartHour() != 0 || getTempStopHour() != 0 || !tempSelectedEventTypes.isEmpty();
    }

    /**
     * Overwrites the draft with the applied filter and drops unapplied edits; call it before
     * editing so the draft starts from the current state.
     */
    public void copyFilters() {
        tempStartTime = startTime;
        tempStopTime = stopTime;

        tempSelectedEventTypes.clear();
        tempSelectedEventTypes.addAll(selectedEventTypes);
    }

    public LiveData<List<MediaEventType>> getMediaEventTypes() {
        return mediaEventTypes;
    }

    public LiveData<List<MediaEvent>> getMediaEvents() {
        return repository.getMediaEvents();
    }

    public ArrayList<Integer> getSelectedEventTypes() {
        return selectedEventTypes;
    }

    public int getStartHour() {
        return Utils.getHourFromTimestamp(startTime);
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A stop time equal to the end of its own day, as Utils computes it, is reported as 0, the
     * same value setStopHour takes to mean end of day. For example, setStopHour(0) followed by
     * getStopHour() gives 0.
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

    public ArrayList<Integer> getTempSelectedEventTypes() {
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

    public void removeSelectedEventType(int type) {
        // The Integer entry is unboxed and compared numerically. Only the first match is removed,
        // by its index through remove(int), so one call removes one entry.
        if (selectedEventTypes != null && !selectedEventTypes.isEmpty()) {
            for (int i = 0; i < selectedEventTypes.size(); i++) {
                if (selectedEventTypes.get(i) == type) {
                    selectedEventTypes.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Same first-match removal as removeSelectedEventType, but on the draft list.
     */
    public void removeTempSelectedEventType(int type) {
        if (tempSelectedEventTypes != null && !tempSelectedEventTypes.isEmpty()) {
            for (int i = 0; i < tempSelectedEventTypes.size(); i++) {
                if (tempSelectedEventTypes.get(i) == type) {
                    tempSelectedEventTypes.remove(i);
                    return;
                }
            }
        }
    }

    public void setMediaEventTypes(List<MediaEventType> mediaEventTypes) {
        this.mediaEventTypes.setValue(mediaEventTypes);
    }

    /**
     * Writes to the repository, so observers of getMediaEvents, which returns the repository's
     * LiveData, see the new list.
     */
    public void setMediaEvents(List<MediaEvent> mediaEvents) {
        this.repository.setMediaEvents(mediaEvents);
    }

    public void setShouldExitPlayer(boolean shouldExitPlayer) {
        this.repository.setShouldExitPlayer(shouldExitPlayer);
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.repository.setShouldRefresh(shouldRefresh);
    }

    /**
     * Keeps the day of startTime and replaces only its hour through Utils.
     */
    public void setStartHour(int startHour) {
        startTime = Utils.getDayTimestampWithHour(startTime, startHour);
    }

    public void setStartTime(long startTimestamp) {
        this.startTime = startTimestamp;
    }

    /**
     * The stop time is built on startTime's day, not stopTime's, so set the start first. A
     * stopHour of 0 gives the end of that day instead of its midnight.
     */
    public void setStopHour(int stopHour) {
        stopTime = stopHour == 0 ? Utils.getEndingOfDayTimestamp(startTime) : Utils.getDayTimestampWithHour(startTime, stopHour);
    }

    public void setStopTime(long stopTimestamp) {
        this.stopTime = stopTimestamp;
    }

    public void setTempStartHour(int startHour) {
        tempStartTime = Utils.getDayTimestampWithHour(tempStartTime, startHour);
    }

    /**
     * Builds the draft stop on tempStartTime's day, so set the draft start first; 0 again means
     * end of day.
     */
    public void setTempStopHour(int stopHour) {
        tempStopTime = stopHour == 0 ? Utils.getEndingOfDayTimestamp(tempStartTime) : Utils.getDayTimestampWithHour(tempStartTime, stopHour);
    }
}
