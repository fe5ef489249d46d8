package com.galderia.tracker.datatypes;

/**
 * One receiver of an alert's email channel: the address and the receiver's name.
 */
public class AlertEmailItem {
    private final String email;
    private final String name;

    public AlertEmailItem(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public String getEmail() {
        return email;
    }
}
