package com.galderia.tracker.exceptions;

/** The media event's media sources are incorrect. */
public class IncorrectEventMediaSourcesException extends Exception {}
