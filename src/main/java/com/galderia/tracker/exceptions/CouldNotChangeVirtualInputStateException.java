package com.galderia.tracker.exceptions;

/** The server could not change the locator's virtual input state. */
public class CouldNotChangeVirtualInputStateException extends Exception {}
