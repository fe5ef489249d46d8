/*
 * Holds one LiveStream in LiveData, so observers of getLiveStreamData are notified each time
 * setLiveStream replaces it. The setter must run on the main thread.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.LiveStream;

public class LiveStreamBottomSheetViewModel extends ViewModel {

    private final MutableLiveData<LiveStream> liveStreamData = new MutableLiveData<>();

    public LiveData<LiveStream> getLiveStreamData() {
        return liveStreamData;
    }

    public void setLiveStream(LiveStream liveStream) {
        liveStreamData.setValue(liveStream);
    }
}
