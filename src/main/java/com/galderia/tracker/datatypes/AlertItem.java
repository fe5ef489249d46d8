package com.galderia.tracker.datatypes;

/**
 * An alert with its limits and three notification channels: email, SMS and mobile. Only id and
 * index are final; everything else can be replaced after construction.
 */
public class AlertItem {
    private final int id;
    private final int index;
    private LimitationsItem limitations;
    private AlertEmailNotificationItem emailNotifications;
    private AlertSmsNotificationItem smsNotifications;
    private AlertMobileNotificationItem mobileNotifications;
    private int exists;
    private boolean enabled;

    /**
     * Stores the channel objects as given, with no copy or null check. An alert may therefore hold
     * null channels and shares them with the caller.
     */
    public AlertItem(int id, int index,
                     LimitationsItem limitations,
                     AlertEmailNotificationItem emailNotifications,
                     AlertSmsNotificationItem smsNotifications,
                     AlertMobileNotificationItem mobileNotifications,
                     int exists, boolean enabled) {
        this.id = id;
        this.index = index;
        this.limitations = limitations;
        this.emailNotifications = emailNotifications;
        this.smsNotifications = smsNotifications;
        this.mobileNotifications = mobileNotifications;
        this.exists = exists;
        this.enabled = enabled;
    }

    public AlertEmailNotificationItem getEmailNotifications() {
        return emailNotifications;
    }

    /**
     * Exists is a plain int; this class gives no meaning to its values.
     */
    public int getExists() {
        return exists;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public LimitationsItem getLimitations() {
        return limitations;
    }

    public AlertMobileNotificationItem getMobileNotifications() {
        return mobileNotifications;
    }

    public AlertSmsNotificationItem getSmsNotifications() {
        return smsNotifications;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEmailNotifications(AlertEmailNotificationItem emailNotifications) {
        this.emailNotifications = emailNotifications;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExists(int exists) {
        this.exists = exists;
    }

    public void setLimitations(LimitationsItem limitations) {
        this.limitations = limitations;
    }

    public void setMobileNotifications(AlertMobileNotificationItem mobileNotifications) {
        this.mobileNotifications = mobileNotifications;
    }

    public void setSmsNotifications(AlertSmsNotificationItem smsNotifications) {
        this.smsNotifications = smsNotifications;
    }
}
