package com.galderia.tracker.exceptions;

/** Dealer plate usage: the stop time must be set. */
public class SetStopTimeException extends Exception {}
