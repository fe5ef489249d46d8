package com.galderia.tracker.exceptions;

/** The media event's notification status is incorrect. */
public class IncorrectEventNotificationStatusException extends Exception {}
