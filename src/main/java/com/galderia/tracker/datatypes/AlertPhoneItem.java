package com.galderia.tracker.datatypes;

/**
 * One receiver of an alert's SMS channel: the phone number and the receiver's name.
 */
public class AlertPhoneItem {
    private final String phone;
    private final String name;

    public AlertPhoneItem(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }
}
