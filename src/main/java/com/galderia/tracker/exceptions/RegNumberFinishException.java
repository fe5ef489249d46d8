package com.galderia.tracker.exceptions;

/** Dealer plate usage: the registration number must be finished first. */
public class RegNumberFinishException extends Exception {}
