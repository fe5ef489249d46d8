/*
 * Describes one group of locators: an id, a name, a sort position and an open-by-default value
 * kept as an int. It can be built from plain values or from a database row. Groups sort by order,
 * ascending, through compareTo. The demo flag is not part of the row and is set afterwards through
 * setHasDemoLocators.
 */
package com.galderia.tracker.datatypes;

import android.database.Cursor;

import androidx.annotation.NonNull;

public class LocatorGroupItem implements Comparable<LocatorGroupItem> {

    private int id;
    private String name;
    private int order;
    private int default_open;
    private boolean hasDemoLocators;

    public LocatorGroupItem(int id, String name, int order, int default_open) {
        this.id = id;
        this.name = name;
        this.order = order;
        this.default_open = default_open;
        this.hasDemoLocators = false;
    }

    /**
     * Expects id, name, order and default_open at column indexes 0 to 3. hasDemoLocators stays at
     * the Java default of false.
     */
    public LocatorGroupItem(Cursor cursor) {
        this.id = cursor.getInt(0);
        this.name = cursor.getString(1);
        this.order = cursor.getInt(2);
        this.default_open = cursor.getInt(3);
    }

    @Override
    public int compareTo(@NonNull LocatorGroupItem other) {
        // Compares instead of subtracting, so orders far apart, such as Integer.MIN_VALUE and 1,
        // cannot overflow. Equal orders return 0.
        return this.getOrder() > other.getOrder() ? 1
            : this.getOrder() < other.getOrder() ? -1 : 0;
    }

    public int getDefault_open() {
        return default_open;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public boolean hasDemoLocators() {
        return hasDemoLocators;
    }

    public void setDefault_open(int default_open) {
        this.default_open = default_open;
    }

    public void setHasDemoLocators(boolean hasDemoLocators) {
        this.hasDemoLocators = hasDemoLocators;
    }
}
