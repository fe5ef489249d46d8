package com.galderia.tracker.exceptions;

/** The request lacked the unit IMEI. */
public class UnitImeiMissingException extends Exception {}
