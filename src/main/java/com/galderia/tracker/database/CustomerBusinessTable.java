/*
 * Describes the "businesstypes" table: three integer columns that default to 0 (type id, type and
 * order) and required name and description text. DbAdapter.getData(int) filters on its key_type
 * column, so an int argument there selects rows by type, not by id.
 */
package com.galderia.tracker.database;

public class CustomerBusinessTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String INTEGER = "INTEGER DEFAULT 0";
    private static final String DB_COUNTRY_TABLE = "businesstypes";
    public static final String KEY_TYPE_ID = "key_type_id";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_ORDER = "key_order";
            
    public CustomerBusinessTable() {
        super(DB_COUNTRY_TABLE,
                KEY_TYPE_ID, INTEGER,
                KEY_TYPE, INTEGER,
                KEY_NAME, TEXT_NOT_NULL,
                KEY_DESCRIPTION, TEXT_NOT_NULL,
                KEY_ORDER, INTEGER);
    }

}
