package com.galderia.tracker.exceptions;

/** Sign-in refused: the communicator service is not enabled for the account. */
public class CommunicatorServiceNotEnabledException extends Exception {}
