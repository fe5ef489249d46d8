package com.galderia.tracker.exceptions;

/** Dealer plate usage: the start date is later than the current date. */
public class StartDateLaterThanCurrentException extends Exception {}
