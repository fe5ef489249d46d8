package com.galderia.tracker.exceptions;

/** The unit IMEI is incorrect. */
public class IncorrectUnitImeiException extends Exception {}
