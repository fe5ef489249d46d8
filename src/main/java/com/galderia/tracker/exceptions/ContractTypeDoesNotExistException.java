package com.galderia.tracker.exceptions;

/** The requested contract type does not exist. */
public class ContractTypeDoesNotExistException extends Exception {}
