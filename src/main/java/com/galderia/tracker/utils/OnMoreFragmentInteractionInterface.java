/*
 * Callbacks that set and read a start time given as a long.
 */
package com.galderia.tracker.utils;

public interface OnMoreFragmentInteractionInterface {
    void onSetStartTime(long time);
    long onGetStartTime();
}
