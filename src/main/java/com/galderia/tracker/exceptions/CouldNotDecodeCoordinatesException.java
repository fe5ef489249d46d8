package com.galderia.tracker.exceptions;

/** The server could not turn the coordinates into an address. */
public class CouldNotDecodeCoordinatesException extends Exception {}
