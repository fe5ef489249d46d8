package com.galderia.tracker.exceptions;

/** Dealer plate usage: another registration number assigned to the vehicle must be finished first. */
public class OtherRegNumberAssignedToVehicleFinishException extends Exception {}
