package com.galderia.tracker.exceptions;

/** A live stream from a different media source is already in progress. */
public class LiveStreamForDifferentMediumSourceInProgressException extends Exception {}
