/*
 * Holds a balance total and its currency together with a provider's name and address, a bank name
 * and account, and a date. Every field is final and fixed by the constructor, and only getters
 * read them.
 */
package com.galderia.tracker.datatypes;

public class BalanceItem {
    /**
     * A double, so sums carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004. Any display
     * should therefore format the value to a fixed number of decimals.
     */
    private final double total;
    /**
     * Held as separate text, because total carries no unit of its own.
     */
    private final String currency;
    private final String providerName;
    private final String providerStreet;
    private final String providerZipCode;
    private final String providerCity;
    private final String bankName;
    private final String bankAccount;
    /**
     * Kept as the text received, not parsed, so no date format is checked here.
     */
    private final String date;

    public BalanceItem(double total, String currency, String providerName, String providerStreet,
                       String providerZipCode, String providerCity, String bankName, String bankAccount,
                       String date) {
        this.total = total;
        this.currency = currency;
        this.providerName = providerName;
        this.providerStreet = providerStreet;
        this.providerZipCode = providerZipCode;
        this.providerCity = providerCity;
        this.bankName = bankName;
        this.bankAccount = bankAccount;
        this.date = date;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getProviderCity() {
        return providerCity;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderStreet() {
        return providerStreet;
    }

    public String getProviderZipCode() {
        return providerZipCode;
    }

    public double getTotal() {
        return total;
    }
}
