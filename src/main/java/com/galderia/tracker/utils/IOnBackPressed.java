package com.galderia.tracker.utils;

/**
 * Interface for onBackPressed method in fragments.
 */
public interface IOnBackPressed {
    /**
     * @return true if Back Pressed event shouldn't be executed
     */
    boolean onBackPressed();
}
