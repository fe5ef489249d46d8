package com.galderia.tracker.datatypes;

import java.text.Collator;

/**
 * Pairs a vehicle make id with its name and orders makes by name.
 */
public class VehicleMakeItem implements Comparable<VehicleMakeItem> {

    private final int id;
    private final String name;

    public VehicleMakeItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int compareTo(VehicleMakeItem another) {
        // The Collator compares by the default locale's rules rather than by raw character codes,
        // and a new instance is fetched on every comparison.
        Collator collator = Collator.getInstance();
        return collator.compare(name, another.name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    
}
