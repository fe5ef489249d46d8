package com.galderia.tracker.exceptions;

/** The locator does not have the dashcam service enabled. */
public class LocatorDoesNotHaveDashcamServiceEnabledException extends Exception {}
