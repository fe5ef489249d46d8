package com.galderia.tracker.exceptions;

/** The request lacked the locator code. */
public class LocatorCodeMissingException extends Exception {}
