package com.galderia.tracker.exceptions;

/** The legal note request lacked the note type. */
public class LegalNoteTypeMissingException extends Exception {}
