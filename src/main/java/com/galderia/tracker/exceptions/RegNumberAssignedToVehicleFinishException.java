package com.galderia.tracker.exceptions;

/** Dealer plate usage: the registration number assigned to the vehicle must be finished first. */
public class RegNumberAssignedToVehicleFinishException extends Exception {}
