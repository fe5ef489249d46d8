/*
 * Callbacks a list of locally stored dashcam media events uses to ask for one event's download in
 * a given direction, or its deletion.
 */
package com.galderia.tracker.viewable;

import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEventLocal;

public interface OnDashcamLocalVideoButtonsListener {
    void onMediaEventDownloadClick(MediaEventLocal mediaEventLocal, DashcamDirection dashcamDirection);
    void onMediaEventDeleteClick(MediaEventLocal mediaEventLocal);
}
