package com.galderia.tracker.exceptions;

/** The media event's source snapshot is incorrect. */
public class IncorrectEventSourceSnapshotException extends Exception {}
