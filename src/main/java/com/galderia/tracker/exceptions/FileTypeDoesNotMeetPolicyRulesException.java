package com.galderia.tracker.exceptions;

/** The uploaded file's type is not allowed by the upload policy. */
public class FileTypeDoesNotMeetPolicyRulesException extends Exception {}
