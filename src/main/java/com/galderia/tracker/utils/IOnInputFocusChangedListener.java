package com.galderia.tracker.utils;

public interface IOnInputFocusChangedListener {

    /**
     * @param focus current focus
     */
    void onInputFocusChanged(boolean focus);
}
