package com.galderia.tracker.exceptions;

/** The media event's priority is incorrect. */
public class IncorrectEventPriorityException extends Exception {}
