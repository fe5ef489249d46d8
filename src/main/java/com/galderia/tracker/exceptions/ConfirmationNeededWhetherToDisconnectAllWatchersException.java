package com.galderia.tracker.exceptions;

/** Deleting the live stream needs confirmation to disconnect all its watchers. */
public class ConfirmationNeededWhetherToDisconnectAllWatchersException extends Exception {}
