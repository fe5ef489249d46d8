package com.galderia.tracker.exceptions;

/** The media event's movie length is incorrect. */
public class IncorrectEventMovieLengthException extends Exception {}
