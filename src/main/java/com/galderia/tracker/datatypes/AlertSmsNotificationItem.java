/*
 * Describes the SMS channel of an alert: an int status, a receiver group name, a receiver count
 * and the list of phone receivers. Each field can be read and replaced through its getter and
 * setter.
 */
package com.galderia.tracker.datatypes;

import java.util.List;

public class AlertSmsNotificationItem {
    /**
     * AlertItem.setSaved sets this to 0 when the channel has no phones and to 1 when it has at
     * least one.
     */
    private int status;
    private String receiversGroupName;
    /**
     * Stored apart from the list, so a setter call must keep it in step with receiversGroupSms.
     * setSaved sets it to the list size.
     */
    private int receiversGroupCount;
    /**
     * The list reference is stored as passed, so later changes to the caller's list show here too.
     */
    private List<AlertPhoneItem> receiversGroupSms;

    public AlertSmsNotificationItem(int status,
                                    String receiversGroupName,
                                    int receiversGroupCount,
                                    List<AlertPhoneItem> receiversGroupSms) {
        this.status = status;
        this.receiversGroupName = receiversGroupName;
        this.receiversGroupCount = receiversGroupCount;
        this.receiversGroupSms = receiversGroupSms;
    }

    public int getReceiversGroupCount() {
        return receiversGroupCount;
    }

    public String getReceiversGroupName() {
        return receiversGroupName;
    }

    public List<AlertPhoneItem> getReceiversGroupSms() {
        return receiversGroupSms;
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

    public void setReceiversGroupSms(List<AlertPhoneItem> receiversGroupSms) {
        this.receiversGroupSms = receiversGroupSms;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
