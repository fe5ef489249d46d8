package com.galderia.tracker.exceptions;

/** Dealer plate usage: the document is related to the vehicle but its registration number is not in use. */
public class DocumentRelatedToVehicleAndRegNotInUse extends Exception {}
