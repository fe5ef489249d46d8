package com.galderia.tracker.exceptions;

/** There are no trips for the requested day. */
public class NoTripsException extends RuntimeException {}
