package com.galderia.tracker.datatypes;

import java.util.ArrayList;

/**
 * Holds one page of employees together with its offset, count and total.
 */
public class UsersResponse {

    private final ArrayList<EmployeeItem> employees;
    private final int offset, count, total;

    public UsersResponse(ArrayList<EmployeeItem> employees, int offset, int count, int total) {
        // Stores the caller's list itself rather than a copy, and getEmployees returns that same
        // list, so any change to it is seen by every holder.
        this.employees = employees;
        this.offset = offset;
        this.count = count;
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<EmployeeItem> getEmployees() {
        return employees;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
