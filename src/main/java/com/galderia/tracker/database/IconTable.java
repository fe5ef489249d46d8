/*
 * Describes the "icons" table: a required text column named apikey that serves as the key, plus an
 * icon BLOB. DbAdapter.getData(String) filters by that apikey column.
 */
package com.galderia.tracker.database;

public class IconTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String BLOB = "BLOB";
    private static final String DB_ICONS_TABLE = "icons";
    public static final String KEY_URL_KEY = "apikey";
    public static final String KEY_ICON = "icon";

    public IconTable() {
        super(DB_ICONS_TABLE,
                KEY_URL_KEY, TEXT_NOT_NULL,
                KEY_ICON, BLOB);
    }

}
