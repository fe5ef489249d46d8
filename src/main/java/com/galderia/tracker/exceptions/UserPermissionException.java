package com.galderia.tracker.exceptions;

/** The user lacks permission for the request. */
public class UserPermissionException extends Exception {}
