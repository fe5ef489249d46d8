package com.galderia.tracker.exceptions;

/** Dealer plate usage: the registration document is already in use. */
public class DocumentAlreadyInUseException extends Exception {}
