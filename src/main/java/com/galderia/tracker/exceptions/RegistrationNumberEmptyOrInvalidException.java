package com.galderia.tracker.exceptions;

/** Dealer plate usage: the registration number is empty or invalid. */
public class RegistrationNumberEmptyOrInvalidException extends Exception {}
