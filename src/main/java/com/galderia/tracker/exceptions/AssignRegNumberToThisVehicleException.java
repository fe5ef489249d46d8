package com.galderia.tracker.exceptions;

/** Dealer plate usage: the registration number must be assigned to this vehicle first. */
public class AssignRegNumberToThisVehicleException extends Exception {}
