package com.galderia.tracker.exceptions;

/** The dashcam camera is busy and cannot serve the request. */
public class DashcamCameraBusyException extends Exception {}
