package com.galderia.tracker.exceptions;

/** The selected date span is too large. */
public class SelectedDateSpanIsTooLargeException extends Exception {}
