/*
 * Holds a document's type, id, title, preamble and introduction text along with required, accepted
 * and content-exists flags. All of them are final and set once in the constructor.
 */
package com.galderia.tracker.datatypes;

public class DocumentItem {
    private final String type;
    private final String id;
    private final boolean required;
    private final String title;
    private final String preamble;
    private final String introduction;
    /**
     * The three flags are stored independently of each other and of the text fields; for example
     * contentExists may be false while title and introduction are non-null.
     */
    private final boolean accepted;
    private final boolean contentExists;

    public DocumentItem(String type, String id, boolean required, String title, String preamble, String introduction, boolean accepted, boolean contentExists) {
        this.type = type;
        this.id = id;
        this.required = required;
        this.title = title;
        this.preamble = preamble;
        this.introduction = introduction;
        this.accepted = accepted;
        this.contentExists = contentExists;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPreamble() {
        return preamble;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isContentExists() {
        return contentExists;
    }

    public boolean isRequired() {
        return required;
    }
}
