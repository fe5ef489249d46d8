package com.galderia.tracker.exceptions;

/** The media event already has a snapshot assigned. */
public class EventSnapshotAssignedException extends Exception {}
