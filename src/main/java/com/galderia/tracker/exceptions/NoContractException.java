package com.galderia.tracker.exceptions;

/** The locator has no contract for the requested data. */
public class NoContractException extends RuntimeException {}
