package com.galderia.tracker.exceptions;

/** The locator already has the maximum number of synapses. */
public class MaxSynapsesReachedException extends Exception {}
