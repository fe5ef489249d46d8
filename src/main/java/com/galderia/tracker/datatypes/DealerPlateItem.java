/*
 * Describes one dealer plate: its code and number, its author and date, how many documents it has,
 * and which vehicle it is assigned to. It also holds the number, expiry date and PDF reference of
 * a single document. All fields are mutable through setters, and no value is checked or derived
 * from another.
 */
package com.galderia.tracker.datatypes;

public class DealerPlateItem {

    private String code;
    private String number;
    private String author;
    private String date;
    /**
     * Stored separately from the single set of document fields below, so a count above one does
     * not mean more document data is held, and a count of zero does not clear those fields.
     */
    private int documentCount;
    private String assignedVehicle;

    /**
     * Details of one document only; they stay as given when documentCount is changed through its
     * setter.
     */
    private String documentNumber;
    private String documentExpiryDate;
    private String documentPdf;

    /**
     * Stores every argument as given; null strings and a zero or negative count are all accepted.
     */
    public DealerPlateItem(String code, String number, String author, String date, int documentCount, String assignedVehicle, String documentNumber, String documentExpiryDate, String documentPdf) {
        this.code = code;
        this.number = number;
        this.author = author;
        this.date = date;
        this.documentCount = documentCount;
        this.assignedVehicle = assignedVehicle;

        this.documentNumber = documentNumber;
        this.documentExpiryDate = documentExpiryDate;
        this.documentPdf = documentPdf;
    }

    public String getAssignedVehicle() {
        return assignedVehicle;
    }

    public String getAuthor() {
        return author;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public String getDocumentExpiryDate() {
        return documentExpiryDate;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDocumentPdf() {
        return documentPdf;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Reassigning the vehicle changes only this field; nothing else in the object depends on it.
     */
    public void setAssignedVehicle(String assignedVehicle) {
        this.assignedVehicle = assignedVehicle;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }

    public void setDocumentExpiryDate(String documentExpiryDate) {
        this.documentExpiryDate = documentExpiryDate;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setDocumentPdf(String documentPdf) {
        this.documentPdf = documentPdf;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
