package com.galderia.tracker.exceptions;

/** The server reply could not be parsed. */
public class ParserException extends RuntimeException {}
