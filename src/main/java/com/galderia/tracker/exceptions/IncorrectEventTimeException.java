package com.galderia.tracker.exceptions;

/** The media event's time is incorrect. */
public class IncorrectEventTimeException extends Exception {}
