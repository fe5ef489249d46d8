package com.galderia.tracker.exceptions;

/** The session is not authorized (server result 3). */
public class NoAuthorizationException extends RuntimeException {}
