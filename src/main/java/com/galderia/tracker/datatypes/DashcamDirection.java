/*
 * Names the two dashcam directions, front and back, as enum constants.
 */
package com.galderia.tracker.datatypes;

public enum DashcamDirection {
    front,
    back
}
