package com.galderia.tracker.exceptions;

/** The service is unpaid (server result 11). */
public class NoPaymentException extends RuntimeException {}
