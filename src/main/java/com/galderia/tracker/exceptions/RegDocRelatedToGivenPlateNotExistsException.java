package com.galderia.tracker.exceptions;

/** Dealer plate usage: no registration document is related to the given plate. */
public class RegDocRelatedToGivenPlateNotExistsException extends Exception {}
