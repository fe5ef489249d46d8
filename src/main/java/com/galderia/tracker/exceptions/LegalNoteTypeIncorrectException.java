package com.galderia.tracker.exceptions;

/** The requested legal note type is incorrect. */
public class LegalNoteTypeIncorrectException extends Exception {}
