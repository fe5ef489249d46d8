/*
 * Describes the "synapsegroups" table: integer type, display and keyorder columns that default to
 * 0, plus required keyid, name, icon and date text. DbAdapter.getGroup matches keyid as text, and
 * getPromotedGroups returns rows whose display is 1.
 */
package com.galderia.tracker.database;

public class SynapseGroupTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String INTEGER = "INTEGER DEFAULT 0";
    private static final String DB_SYNAPSE_GROUP_TABLE = "synapsegroups";

    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "keyid";
    public static final String KEY_DISPLAY = "display";
    public static final String KEY_NAME = "name";
    public static final String KEY_ICON = "icon";
    public static final String KEY_ORDER = "keyorder";
    public static final String KEY_DATE = "date";

    public SynapseGroupTable() {
        super(DB_SYNAPSE_GROUP_TABLE,
                KEY_TYPE, INTEGER,
                KEY_ID, TEXT_NOT_NULL,
                KEY_DISPLAY, INTEGER,
                KEY_NAME, TEXT_NOT_NULL,
                KEY_ICON, TEXT_NOT_NULL,
                KEY_ORDER, INTEGER,
                KEY_DATE, TEXT_NOT_NULL);
    }

}
