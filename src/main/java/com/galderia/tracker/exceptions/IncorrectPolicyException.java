package com.galderia.tracker.exceptions;

/** The upload policy given for the file is incorrect. */
public class IncorrectPolicyException extends Exception {}
