package com.galderia.tracker.exceptions;

/** The reply holds no entry for the requested locator. */
public class NoLocatorException extends RuntimeException {
    public NoLocatorException() {
    }

    public NoLocatorException(String message) {
        super(message);
    }
}
