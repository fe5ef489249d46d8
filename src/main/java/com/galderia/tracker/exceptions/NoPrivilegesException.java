package com.galderia.tracker.exceptions;

/** Dealer plate usage: the user has no privileges for it. */
public class NoPrivilegesException extends Exception {}
