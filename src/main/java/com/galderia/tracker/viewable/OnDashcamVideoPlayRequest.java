/*
 * Callbacks asking a host to play a media event's video for one direction, and to run showFabs.
 */
package com.galderia.tracker.viewable;

import com.galderia.tracker.datatypes.DashcamDirection;
import com.galderia.tracker.datatypes.MediaEvent;

public interface OnDashcamVideoPlayRequest {
    void playVideo(MediaEvent mediaEvent, DashcamDirection dashcamDirection);
    void showFabs();
}
