package com.galderia.tracker.exceptions;

/** The media event's type is incorrect. */
public class IncorrectEventTypeException extends Exception {}
