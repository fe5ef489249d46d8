package com.galderia.tracker.exceptions;

/** Sign-in refused: more users are logged in than the services allow. */
public class MoreUsersLoggedThanServicesException extends Exception {}
