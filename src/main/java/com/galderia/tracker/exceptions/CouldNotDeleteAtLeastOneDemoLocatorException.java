package com.galderia.tracker.exceptions;

/** At least one demo locator could not be deleted. */
public class CouldNotDeleteAtLeastOneDemoLocatorException extends Exception {}
