/*
 * Describes the "versions" table with one required version text column, which
 * DbAdapter.getVersionData matches exactly.
 */
package com.galderia.tracker.database;

public class VersionTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String DB_VERSION_TABLE = "versions";
    public static final String KEY_VERSION = "version";

    public VersionTable() {
        super(DB_VERSION_TABLE,
                KEY_VERSION, TEXT_NOT_NULL);
    }

}
