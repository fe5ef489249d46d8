package com.galderia.tracker.exceptions;

/** The media event does not exist. */
public class EventDoesNotExistException extends Exception {}
