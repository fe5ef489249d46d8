/*
 * Pairs one page of media events with its pagination details. The list given to the constructor is
 * kept as is and returned by getMediaEvents, so a change made through either reference is seen
 * through both.
 */
package com.galderia.tracker.datatypes;

import java.util.ArrayList;

public class LocatorMediaEventsResponse {

    private final ArrayList<MediaEvent> mediaEvents;
    private final Pagination pagination;

    public LocatorMediaEventsResponse(ArrayList<MediaEvent> mediaEvents,
        Pagination pagination) {
        this.mediaEvents = mediaEvents;
        this.pagination = pagination;
    }

    public ArrayList<MediaEvent> getMediaEvents() {
        return mediaEvents;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
