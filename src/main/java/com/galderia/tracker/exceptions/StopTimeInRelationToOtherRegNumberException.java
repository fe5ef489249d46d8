package com.galderia.tracker.exceptions;

/** Dealer plate usage: the stop time conflicts with another registration number. */
public class StopTimeInRelationToOtherRegNumberException extends Exception {}
