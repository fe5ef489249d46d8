/*
 * Holds one alert: its id and index, its time-window limitations, its email, SMS and push channel
 * settings, an int exists value and an enabled flag. Most members are plain getters and setters.
 * setSaved replaces the days and hours inside the existing limitations and builds all three
 * channel objects anew from what a settings save sent, so the object matches the save without
 * being reloaded.
 */
package com.galderia.tracker.datatypes;

import java.util.ArrayList;
import java.util.List;

public class AlertItem {
    private final int id;
    private final int index;
    private LimitationsItem limitations;
    private AlertEmailNotificationItem emailNotifications;
    private AlertSmsNotificationItem smsNotifications;
    private AlertMobileNotificationItem mobileNotifications;
    private int exists;
    private boolean enabled;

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

    /**
     * Takes over what a save of the alert's settings sent: a copy of the days, the hours as sent
     * ("from,to"), and the receivers as the settings screens list them (type 1 email, 2 SMS, 3
     * push, whose text is the user's name and surname joined by a space). A channel without
     * receivers is off.
     */
    public void setSaved(int[] days, String hours, List<AlertNotificationItem> receivers) {
        // hours must hold a comma. For example, "8.5,17" splits into "8.5" and "17", which parse
        // to 8.5 and 17.0. Without a comma, range[1] throws ArrayIndexOutOfBoundsException, and a
        // non-number throws NumberFormatException.
        String[] range = hours.split(",");
        // Clones the array so that later writes to the caller's array do not change the stored
        // days. limitations must be non-null here. Days are already replaced if either hour parse
        // below throws.
        limitations.setDays(days.clone());
        limitations.setHourFrom(Double.parseDouble(range[0]));
        limitations.setHourTo(Double.parseDouble(range[1]));
        ArrayList<AlertEmailItem> emails = new ArrayList<>();
        ArrayList<AlertPhoneItem> phones = new ArrayList<>();
        ArrayList<AlertUserItem> users = new ArrayList<>();
        // A receiver whose type is not 1, 2 or 3 adds to no list and is dropped.
        for (AlertNotificationItem receiver : receivers) {
            String details = receiver.getDetails();
            if (receiver.getType() == 1) {
                emails.add(new AlertEmailItem(details, null));
            } else if (receiver.getType() == 2) {
                phones.add(new AlertPhoneItem(details, null));
            } else if (receiver.getType() == 3) {
                // Splits at the last space, so the text "X Y Z" gives first part "X Y" and last
                // part "Z". A text with no space makes lastIndexOf return -1, and substring(0, -1)
                // throws StringIndexOutOfBoundsException.
                users.add(new AlertUserItem(receiver.getPushUserCode(), details.substring(0, details.lastIndexOf(' ')),
                        details.substring(details.lastIndexOf(' ') + 1), null));
            }
        }
        // Each channel gets status 1 if its list has receivers and 0 if not. The count equals the
        // list size and the group name is null, so the three new objects replace the old ones
        // outright.
        emailNotifications = new AlertEmailNotificationItem(emails.isEmpty() ? 0 : 1, null, emails.size(), emails);
        smsNotifications = new AlertSmsNotificationItem(phones.isEmpty() ? 0 : 1, null, phones.size(), phones);
        mobileNotifications = new AlertMobileNotificationItem(users.isEmpty() ? 0 : 1, null, users.size(), users);
    }
}
