package com.galderia.tracker.exceptions;

/** The locator does not have the private trips service enabled. */
public class PrivateTripsServiceIsNotEnabledException extends Exception {}
