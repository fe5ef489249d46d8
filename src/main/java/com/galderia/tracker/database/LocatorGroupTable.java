/*
 * Describes the "locator_groups" table: a required group name plus integer order and default-open
 * columns that default to 0. Its column names match LocatorTable's group columns, so the same keys
 * fit either table.
 */
package com.galderia.tracker.database;

public class LocatorGroupTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String INTEGER = "INTEGER DEFAULT 0";
    private static final String DB_LOCATOR_GROUP_TABLE = "locator_groups";

    public static final String KEY_NAME = "groupname";
    public static final String KEY_ORDER = "grouporder";
    public static final String KEY_DEFAULT_OPEN = "groupdefaultopen";

    public LocatorGroupTable() {
        super(DB_LOCATOR_GROUP_TABLE,
                KEY_NAME, TEXT_NOT_NULL,
                KEY_ORDER, INTEGER,
                KEY_DEFAULT_OPEN, INTEGER);
    }

}
