/*
 * Holds the state of a screen that works with trips and media snapshots: the chosen day, the
 * selected snapshot, the camera direction whose thumbnail is shown, a selected history item and
 * its parent, and a trip counter. The trip and snapshot lists are LiveData, so observers are
 * notified when setTripsList or setSnapshots replaces them. The other fields are plain values that
 * are read back on demand. The refresh flag is not stored here but in the MediaEventRepository
 * obtained through getInstance.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.HistoryItem;
import com.galderia.tracker.datatypes.MediaSnapshot;
import com.galderia.tracker.repositories.MediaEventRepository;

import java.util.ArrayList;
import java.util.List;

public class DashcamCreateMediaActivityViewModel extends ViewModel {

    private String currentDay;
    private MediaSnapshot currentSnapshot;
    /**
     * Defaults to front, so a thumbnail direction is defined before any setter is called.
     */
    private DashcamDirection currentlyDisplayedThumbnail = DashcamDirection.front;
    private HistoryItem item;
    private HistoryItem itemParent;
    private int tripNumber;
    private final MutableLiveData<List<HistoryItem>> tripsList = new MutableLiveData<>();
    private final MutableLiveData<List<MediaSnapshot>> snapshots = new MutableLiveData<>();
    /**
     * Obtained through the same getInstance accessor the other view models in this package use, so
     * the refresh flag read and written here lives in that repository, not in this object.
     */
    private final MediaEventRepository repository;

    public DashcamCreateMediaActivityViewModel() {
        this.repository = MediaEventRepository.getInstance();
    }

    /**
     * Goes through setTripNumber rather than the field, so any logic later added to that setter
     * also applies to a reset.
     */
    public void resetTripNumber() {
        setTripNumber(0);
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public MediaSnapshot getCurrentSnapshot() {
        return currentSnapshot;
    }

    public DashcamDirection getCurrentlyDisplayedThumbnail() {
        return currentlyDisplayedThumbnail;
    }

    public HistoryItem getItem() {
        return item;
    }

    public HistoryItem getItemParent() {
        return itemParent;
    }

    public LiveData<List<MediaSnapshot>> getSnapshots() {
        return snapshots;
    }

    public int getTripNumber() {
        return tripNumber;
    }

    public LiveData<List<HistoryItem>> getTripsList() {
        return tripsList;
    }

    /**
     * Returns the repository's LiveData rather than a field of this model; setShouldRefresh below
     * writes to that same repository.
     */
    public LiveData<Boolean> shouldRefresh() {
        return this.repository.shouldRefresh();
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public void setCurrentSnapshot(MediaSnapshot currentSnapshot) {
        this.currentSnapshot = currentSnapshot;
    }

    public void setCurrentlyDisplayedThumbnail(DashcamDirection currentlyDisplayedThumbnail) {
        this.currentlyDisplayedThumbnail = currentlyDisplayedThumbnail;
    }

    public void setItem(HistoryItem item) {
        this.item = item;
    }

    public void setItemParent(HistoryItem itemParent) {
        this.itemParent = itemParent;
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.repository.setShouldRefresh(shouldRefresh);
    }

    /**
     * Observers of getSnapshots receive this list as passed; LiveData.setValue must be called on
     * the main thread.
     */
    public void setSnapshots(ArrayList<MediaSnapshot> snapshots) {
        this.snapshots.setValue(snapshots);
    }

    public void setTripNumber(int tripNumber) {
        this.tripNumber = tripNumber;
    }

    /**
     * Observers of getTripsList receive this list as passed; like every setValue here, it must run
     * on the main thread.
     */
    public void setTripsList(ArrayList<HistoryItem> tripsList) {
        this.tripsList.setValue(tripsList);
    }
}
