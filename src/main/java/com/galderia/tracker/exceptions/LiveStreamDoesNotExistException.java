package com.galderia.tracker.exceptions;

/** The live stream does not exist. */
public class LiveStreamDoesNotExistException extends Exception {}
