package com.galderia.tracker.exceptions;

/** The locator does not have the alert service enabled. */
public class LocatorDoesNotHaveAlertServiceEnabledException extends Exception {}
