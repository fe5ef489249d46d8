/*
 * Immutable legal note made of code, title, content, preamble and date strings.
 */
package com.galderia.tracker.datatypes;

public class LegalNoteItem {
    private final String code, content, date, preamble, title;

    /**
     * The parameter order code, title, content, preamble, date differs from the field declaration
     * order. All are Strings, so a misplaced argument still compiles.
     */
    public LegalNoteItem(String code, String title, String content, String preamble, String date) {
        this.code = code;
        this.title = title;
        this.content = content;
        this.preamble = preamble;
        this.date = date;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getPreamble() {
        return preamble;
    }

    public String getTitle() {
        return title;
    }
}
