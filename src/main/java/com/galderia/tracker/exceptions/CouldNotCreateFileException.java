package com.galderia.tracker.exceptions;

/** The server could not create the uploaded file. */
public class CouldNotCreateFileException extends Exception {}
