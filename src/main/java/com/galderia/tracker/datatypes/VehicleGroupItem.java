package com.galderia.tracker.datatypes;

/**
 * Vehicle group offered for a locator: its code and display name.
 */
public class VehicleGroupItem {
    private final String code;
    private final String name;

    public VehicleGroupItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
