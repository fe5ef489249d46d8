/*
 * Describes the "synapses2" table: integer type, keyid and keyorder columns that default to 0, and
 * required name, desc, color, date and groupid text. DbAdapter.getDataFromGroup selects rows by
 * groupid. Here keyid is an INTEGER column, while SynapseGroupTable declares it as text.
 */
package com.galderia.tracker.database;

public class SynapseTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String INTEGER = "INTEGER DEFAULT 0";
    private static final String DB_SYNAPSE_TABLE = "synapses2";

    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "keyid";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "desc";
    public static final String KEY_COLOR = "color";
    public static final String KEY_ORDER = "keyorder";
    public static final String KEY_DATE = "date";
    public static final String KEY_GROUP = "groupid";

    public SynapseTable() {
        super(DB_SYNAPSE_TABLE,
                KEY_TYPE, INTEGER,
                KEY_ID, INTEGER,
                KEY_NAME, TEXT_NOT_NULL,
                KEY_DESCRIPTION, TEXT_NOT_NULL,
                KEY_COLOR, TEXT_NOT_NULL,
                KEY_ORDER, INTEGER,
                KEY_DATE, TEXT_NOT_NULL,
                KEY_GROUP, TEXT_NOT_NULL);
    }

}
