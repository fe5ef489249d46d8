package com.galderia.tracker.datatypes;

/**
 * Immutable record of an id, lsmid, name and period. The constructor takes the name third, between
 * lsmid and period, which differs from the field declaration order.
 */
public class SubscriptionPeriodItem {

    private final int id, lsmid, period;

    private final String name;

    public SubscriptionPeriodItem(int id, int lsmid, String name, int period) {
        super();
        this.id = id;
        this.lsmid = lsmid;
        this.name = name;
        this.period = period;
    }

    public int getId() {
        return id;
    }

    public int getLsmid() {
        return lsmid;
    }

    public String getName() {
        return name;
    }

    public int getPeriod() {
        return period;
    }
    
}
