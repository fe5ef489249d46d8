package com.galderia.tracker.exceptions;

/** The uploaded file exceeds the size limit. */
public class FileSizeLimitException extends Exception {}
