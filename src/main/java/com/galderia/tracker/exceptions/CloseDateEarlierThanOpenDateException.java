package com.galderia.tracker.exceptions;

/** Dealer plate usage: the close date is earlier than the open date. */
public class CloseDateEarlierThanOpenDateException extends Exception {}
