package com.galderia.tracker.exceptions;

/** The SSO identity has no account. */
public class NoSsoUserException extends Exception {}
