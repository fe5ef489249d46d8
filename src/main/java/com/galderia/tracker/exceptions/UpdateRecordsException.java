package com.galderia.tracker.exceptions;

/** Dealer plate usage: the server failed to update the records. */
public class UpdateRecordsException extends Exception {}
