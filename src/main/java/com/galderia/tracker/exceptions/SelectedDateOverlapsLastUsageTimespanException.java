package com.galderia.tracker.exceptions;

/** Dealer plate usage: the selected date overlaps the last usage timespan. */
public class SelectedDateOverlapsLastUsageTimespanException extends Exception {}
