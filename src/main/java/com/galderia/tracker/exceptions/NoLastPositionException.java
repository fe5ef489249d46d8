package com.galderia.tracker.exceptions;

/** No last position is known for the locator. */
public class NoLastPositionException extends Exception {}
