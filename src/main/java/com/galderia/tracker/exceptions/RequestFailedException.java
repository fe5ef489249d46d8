package com.galderia.tracker.exceptions;

/** The request to the server failed; carries the failure message. */
public class RequestFailedException extends RuntimeException {
    public RequestFailedException() {
    }

    public RequestFailedException(String message) {
        super(message);
    }
}
