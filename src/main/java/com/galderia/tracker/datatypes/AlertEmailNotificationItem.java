/*
 * Describes the email channel of an alert: an int status, a receiver group name, a receiver count
 * and the list of email receivers. Each field can be read and replaced through its getter and
 * setter.
 */
package com.galderia.tracker.datatypes;

import java.util.List;

public class AlertEmailNotificationItem {
    /**
     * AlertItem.setSaved sets this to 0 when the channel has no receivers and to 1 when it has at
     * least one.
     */
    private int status;
    private String receiversGroupName;
    /**
     * Stored apart from the list, so a setter call must keep it in step with receiversGroupEmails.
     * setSaved sets it to the list size.
     */
    private int receiversGroupCount;
    /**
     * The list reference is stored as passed, so later changes to the caller's list show here too.
     */
    private List<AlertEmailItem> receiversGroupEmails;

    public AlertEmailNotificationItem(int status,
                                      String receiversGroupName,
                                      int receiversGroupCount,
                                      List<AlertEmailItem> receiversGroupEmails) {
        this.status = status;
        this.receiversGroupName = receiversGroupName;
        this.receiversGroupCount = receiversGroupCount;
        this.receiversGroupEmails = receiversGroupEmails;
    }

    public int getReceiversGroupCount() {
        return receiversGroupCount;
    }

    public List<AlertEmailItem> getReceiversGroupEmails() {
        return receiversGroupEmails;
    }

    public String getReceiversGroupName() {
        return receiversGroupName;
    }

    public int getStatus() {
        return status;
    }

    public void setReceiversGroupCount(int receiversGroupCount) {
        this.receiversGroupCount = receiversGroupCount;
    }

    public void setReceiversGroupEmails(List<AlertEmailItem> receiversGroupEmails) {
        this.receiversGroupEmails = receiversGroupEmails;
    }

    public void setReceiversGroupName(String receiversGroupName) {
        this.receiversGroupName = receiversGroupName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
