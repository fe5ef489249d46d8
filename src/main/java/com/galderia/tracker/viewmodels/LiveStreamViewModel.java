/*
 * Holds a live stream's settings as plain strings (code, API key, contract code, icon base and
 * color, error) plus a deleted flag. The locator position and decoded address are exposed as
 * LiveData so observers see each update. Nothing here loads or checks values: setters store what
 * they receive and getters return it. The strings stay null until set.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.LocatorPosition;

public class LiveStreamViewModel extends ViewModel {

    private final MutableLiveData<LocatorPosition> locatorPosition = new MutableLiveData<>();
    private final MutableLiveData<String> decodedAddress = new MutableLiveData<>();
    private String liveStreamCode;
    private String apiKey;
    private String contractCode;
    private String iconBase;
    private String iconColor;
    /**
     * Null until setError is called; this model never sets it on its own.
     */
    private String error;
    /**
     * Starts false and changes only through setDeletedLiveStream.
     */
    private boolean deletedLiveStream = false;

    public String getApiKey() {
        return apiKey;
    }

    public String getContractCode() {
        return contractCode;
    }

    public LiveData<String> getDecodedAddress() {
        return decodedAddress;
    }

    public String getError() {
        return error;
    }

    public String getIconBase() {
        return iconBase;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getLiveStreamCode() {
        return liveStreamCode;
    }

    public LiveData<LocatorPosition> getLocatorPosition() {
        return locatorPosition;
    }

    public boolean isDeletedLiveStream() {
        return deletedLiveStream;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    /**
     * Observers of getDecodedAddress are notified; setValue must be called on the main thread.
     */
    public void setDecodedAddress(String decodedAddress) {
        this.decodedAddress.setValue(decodedAddress);
    }

    public void setDeletedLiveStream(boolean deletedLiveStream) {
        this.deletedLiveStream = deletedLiveStream;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setIconBase(String iconBase) {
        this.iconBase = iconBase;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setLiveStreamCode(String liveStreamCode) {
        this.liveStreamCode = liveStreamCode;
    }

    /**
     * Observers of getLocatorPosition are notified of each new position; setValue must be called
     * on the main thread.
     */
    public void setLocatorPosition(LocatorPosition locatorPosition) {
        this.locatorPosition.setValue(locatorPosition);
    }
}
