package com.galderia.tracker.exceptions;

/** Dealer plate usage: the start time must be set. */
public class SetStartTimeException extends Exception {}
