/*
 * Holds one attachment kept on the device: a result JSON string, a photo path, an attachment path,
 * the raw content bytes and a progress percentage. Every field can be changed through a setter
 * after construction.
 */
package com.galderia.tracker.datatypes;

public class AttachmentLocalItem {
    /**
     * Starts at -1 and keeps that value until setId is called, so an item without an id can be
     * told apart from one that has one.
     */
    private int id = -1;
    /**
     * Starts at 0. setProgressPercentage makes no range check, so any int is accepted.
     */
    private int progressPercentage = 0;
    private String resultJson;
    private String photoPath;
    private String attachmentPath;
    /**
     * The array is stored and returned as it is, not copied, so a write through any reference to
     * it changes the held content.
     */
    private byte[] attachmentContent;

    public AttachmentLocalItem(String resultJson, String photoPath,
                               String attachmentPath, byte[] attachmentContent) {
        this.resultJson = resultJson;
        this.photoPath = photoPath;
        this.attachmentPath = attachmentPath;
        this.attachmentContent = attachmentContent;
    }

    public byte[] getAttachmentContent() {
        return attachmentContent;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public int getId() {
        return id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setAttachmentContent(byte[] attachmentContent) {
        this.attachmentContent = attachmentContent;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
}
