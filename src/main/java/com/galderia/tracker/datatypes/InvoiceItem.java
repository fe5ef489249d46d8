/*
 * Immutable invoice record holding codes, dates and the type name as strings, a balanced flag, and
 * the total and unsettled amounts as doubles.
 */
package com.galderia.tracker.datatypes;

public class InvoiceItem {
    private final String currencyCode, dueDate, invoiceCode, issueDate, number, typeName;
    private final boolean isBalanced;
    private final double totalValue, unsettledValue;

    /**
     * The arguments come in a different order from the field declarations. totalValue and
     * unsettledValue are adjacent doubles, so swapping them still compiles. isBalanced is taken as
     * given and not derived from unsettledValue.
     */
    public InvoiceItem(String invoiceCode, String number, String typeName, boolean isBalanced, String issueDate, double totalValue, double unsettledValue, String dueDate, String currencyCode) {
        this.invoiceCode = invoiceCode;
        this.number = number;
        this.typeName = typeName;
        this.isBalanced = isBalanced;
        this.issueDate = issueDate;
        this.totalValue = totalValue;
        this.unsettledValue = unsettledValue;
        this.dueDate = dueDate;
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getNumber() {
        return number;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public String getTypeName() {
        return typeName;
    }

    public double getUnsettledValue() {
        return unsettledValue;
    }

    public boolean isBalanced() {
        return isBalanced;
    }
}
