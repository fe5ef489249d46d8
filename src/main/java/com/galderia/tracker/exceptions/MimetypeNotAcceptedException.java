package com.galderia.tracker.exceptions;

/** The attachment's MIME type is not accepted. */
public class MimetypeNotAcceptedException extends RuntimeException {}
