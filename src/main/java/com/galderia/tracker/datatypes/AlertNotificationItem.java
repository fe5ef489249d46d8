/*
 * One receiver entry as the settings screens list it: a type, its details text and, for push
 * receivers, a user code that AlertItem.setSaved passes to the new user item.
 */
package com.galderia.tracker.datatypes;

public class AlertNotificationItem {
    /**
     * The constructor does not set this, so it stays null until setPushUserCode runs. setSaved
     * reads it for type 3.
     */
    private String pushUserCode;
    private int type;
    private String details;

    public AlertNotificationItem(int type, String details) {
        this.type = type;
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public String getPushUserCode() {
        return pushUserCode;
    }

    public int getType() {
        return type;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setPushUserCode(String pushUserCode) {
        this.pushUserCode = pushUserCode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
