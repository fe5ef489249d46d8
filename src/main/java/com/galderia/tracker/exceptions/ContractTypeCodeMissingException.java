package com.galderia.tracker.exceptions;

/** The contract type request lacked the contract type code. */
public class ContractTypeCodeMissingException extends Exception {}
