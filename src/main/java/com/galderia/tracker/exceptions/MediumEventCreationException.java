package com.galderia.tracker.exceptions;

/** The server failed to create the media event. */
public class MediumEventCreationException extends Exception {}
