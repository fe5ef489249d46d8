package com.galderia.tracker.exceptions;

/** Sign-in refused: the user is already logged in. */
public class UserIsAlreadyLoggedException extends Exception {}
