package com.galderia.tracker.exceptions;

/** A previous ignition control change is still in progress. */
public class ChangeInProgressException extends Exception {}
