package com.galderia.tracker.exceptions;

/** The server refused the call because the API service is not enabled. */
public class ApiServiceIsNotEnabledException extends Exception {}
