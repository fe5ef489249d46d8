package com.galderia.tracker.datatypes;

/**
 * Paging block of a list reply: the offset of this page, its item count and the total.
 */
public class Pagination {
    private final int offset;
    private final int count;
    private final int total;

    public Pagination(int offset, int count, int total) {
        this.offset = offset;
        this.count = count;
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
