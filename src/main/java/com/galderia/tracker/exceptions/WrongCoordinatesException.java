package com.galderia.tracker.exceptions;

/** The coordinates sent are wrong. */
public class WrongCoordinatesException extends Exception {}
