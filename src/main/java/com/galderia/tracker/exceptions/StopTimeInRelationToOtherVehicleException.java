package com.galderia.tracker.exceptions;

/** Dealer plate usage: the stop time conflicts with another vehicle. */
public class StopTimeInRelationToOtherVehicleException extends Exception {}
