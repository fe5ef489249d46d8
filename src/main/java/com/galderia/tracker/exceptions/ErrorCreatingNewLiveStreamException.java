package com.galderia.tracker.exceptions;

/** The server failed to create a new live stream. */
public class ErrorCreatingNewLiveStreamException extends Exception {}
