/*
 * Holds one page of customer invoices: the item list plus offset, count and total values passed in
 * by the caller. The fields are final, but getInvoices returns the same list object, so changes to
 * it show through here.
 */
package com.galderia.tracker.datatypes;

import java.util.ArrayList;

public class CustomerInvoicesResponse {
    private final ArrayList<InvoiceItem> invoices;
    private final int offset;
    private final int count;
    private final int total;

    /**
     * Count and offset are not checked against the list size; all three numbers are stored exactly
     * as given.
     */
    public CustomerInvoicesResponse(ArrayList<InvoiceItem> invoices, int offset, int count, int total) {
        this.invoices = invoices;
        this.offset = offset;
        this.count = count;
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<InvoiceItem> getInvoices() {
        return invoices;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
