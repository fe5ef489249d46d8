package com.galderia.tracker.exceptions;

/** The locator does not exist. */
public class LocatorDoesNotExistException extends Exception {}
