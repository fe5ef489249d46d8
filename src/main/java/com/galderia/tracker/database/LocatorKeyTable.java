/*
 * Describes the "loc_keys2" table, which pairs a required user with an apikey;
 * DbAdapter.getData(String) and getDataForUser filter on these columns.
 */
package com.galderia.tracker.database;

public class LocatorKeyTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String DB_DAY_TABLE = "loc_keys2";

    public static final String KEY_API = "apikey";
    public static final String KEY_USER = "user";

    public LocatorKeyTable() {
        super(DB_DAY_TABLE,
                KEY_USER, TEXT_NOT_NULL,
                KEY_API, TEXT_NOT_NULL);
    }

}
