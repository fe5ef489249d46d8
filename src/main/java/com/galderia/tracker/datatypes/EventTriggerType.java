/*
 * Tells whether an event was started manually or automatically, as two enum values.
 */
package com.galderia.tracker.datatypes;

public enum EventTriggerType {
	manual, automatic
}
