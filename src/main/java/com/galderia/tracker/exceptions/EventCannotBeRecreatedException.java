package com.galderia.tracker.exceptions;

/** The media event cannot be created again. */
public class EventCannotBeRecreatedException extends Exception {}
