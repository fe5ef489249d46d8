package com.galderia.tracker.exceptions;

/** The requested day lies beyond the available history. */
public class ExceededHistoryException extends RuntimeException {}
