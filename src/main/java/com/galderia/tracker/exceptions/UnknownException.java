package com.galderia.tracker.exceptions;

/** The server reported an unhandled error; carries its result description. */
public class UnknownException extends Exception {
    public UnknownException() {
    }

    public UnknownException(String message) {
        super(message);
    }
}
