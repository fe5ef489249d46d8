package com.galderia.tracker.exceptions;

/** The server failed to delete the live stream. */
public class ErrorDeletingLiveStreamException extends Exception {}
