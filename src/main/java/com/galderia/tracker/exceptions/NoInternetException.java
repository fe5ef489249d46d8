package com.galderia.tracker.exceptions;

/** The server could not be reached; carries the failure message. */
public class NoInternetException extends Exception {
    public NoInternetException() {
    }

    public NoInternetException(String message) {
        super(message);
    }
}
