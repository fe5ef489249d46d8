/*
 * Describes the push channel of an alert: an int status, a receiver group name, a receiver count
 * and the list of receiving users. Each field can be read and replaced through its getter and
 * setter.
 */
package com.galderia.tracker.datatypes;

import java.util.List;

public class AlertMobileNotificationItem {
    /**
     * AlertItem.setSaved sets this to 0 when the channel has no users and to 1 when it has at
     * least one.
     */
    private int status;
    private String receiversGroupName;
    /**
     * Stored apart from the list, so a setter call must keep it in step with receiversGroupUsers.
     * setSaved sets it to the list size.
     */
    private int receiversGroupCount;
    /**
     * The list reference is stored as passed, so later changes to the caller's list show here too.
     */
    private List<AlertUserItem> receiversGroupUsers;

    public AlertMobileNotificationItem(int status,
                                       String receiversGroupName,
                                       int receiversGroupCount,
                                       List<AlertUserItem> receiversGroupUsers) {
        this.status = status;
        this.receiversGroupName = receiversGroupName;
        this.receiversGroupCount = receiversGroupCount;
        this.receiversGroupUsers = receiversGroupUsers;
    }

    public int getReceiversGroupCount() {
        return receiversGroupCount;
    }

    public String getReceiversGroupName() {
        return receiversGroupName;
    }

    public List<AlertUserItem> getReceiversGroupUsers() {
        return receiversGroupUsers;
    }

    public int getStatus() {
        return status;
    }

    public void setReceiversGroupCount(int receiversGroupCount) {
        this.receiversGroupCount = receiversGroupCount;
    }

    public void setReceiversGroupName(String receiversGroupName) {
        this.receiversGroupName = receiversGroupName;
    }

    public void setReceiversGroupUsers(List<AlertUserItem> receiversGroupUsers) {
        this.receiversGroupUsers = receiversGroupUsers;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
