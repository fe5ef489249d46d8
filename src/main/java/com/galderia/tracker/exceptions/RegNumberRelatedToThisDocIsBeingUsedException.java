package com.galderia.tracker.exceptions;

/** Dealer plate usage: the registration number related to this document is being used. */
public class RegNumberRelatedToThisDocIsBeingUsedException extends Exception {}
