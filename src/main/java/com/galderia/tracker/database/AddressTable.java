/*
 * Describes the "addresses" table for DbAdapter: REAL lat and lng, required address text, and an
 * INTEGER expiry that deleteExpiredCachedAddresses compares with the current epoch milliseconds.
 * Because of its name, this is the only table that gets an AUTOINCREMENT id.
 */
package com.galderia.tracker.database;

public class AddressTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String INTEGER = "INTEGER";
    private static final String REAL = "REAL";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";    
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_EXPIRY_DATE = "expiry_date";

    public AddressTable() {
        super("addresses",
                KEY_LAT, REAL,
                KEY_LNG, REAL,
                KEY_ADDRESS, TEXT_NOT_NULL,
                KEY_EXPIRY_DATE, INTEGER);
    }

}
