package com.galderia.tracker.exceptions;

/** The server failed to delete the media event. */
public class MediumEventDeleteException extends Exception {}
