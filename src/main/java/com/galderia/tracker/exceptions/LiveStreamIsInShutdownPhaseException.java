package com.galderia.tracker.exceptions;

/** The live stream is shutting down. */
public class LiveStreamIsInShutdownPhaseException extends Exception {}
