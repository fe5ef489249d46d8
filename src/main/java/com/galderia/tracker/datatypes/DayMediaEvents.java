/*
 * Groups the media events of one day under a single timestamp, both fixed at construction.
 */
package com.galderia.tracker.datatypes;

import java.util.ArrayList;

public class DayMediaEvents {

	private final long timestamp;
	private final ArrayList<MediaEvent> mediaEvents;

	/**
	 * The list is stored by reference, so later changes the caller makes to it show through
	 * getMediaEvents.
	 */
	public DayMediaEvents(long timestamp, ArrayList<MediaEvent> mediaEvents) {
		this.timestamp = timestamp;
		this.mediaEvents = mediaEvents;
	}

	public ArrayList<MediaEvent> getMediaEvents() {
		return mediaEvents;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
