/*
 * Immutable holder for an integer id with base and color strings; all three are set once in the
 * constructor and only read afterwards.
 */
package com.galderia.tracker.datatypes;

public class IconCreatorItem {
    private final int id;
    private final String base, color;

    public IconCreatorItem(int id, String base, String color) {
        this.id = id;
        this.base = base;
        this.color = color;
    }

    public String getBase() {
        return base;
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }
}
