package com.galderia.tracker.exceptions;

/** The user has no permission for the request. */
public class NoPermissionException extends Exception {}
