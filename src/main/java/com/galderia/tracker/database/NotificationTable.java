/*
 * Describes the "notifications" table: required apikey, date and content text plus isreaded and
 * type integers that default to 0, so a row inserted without isreaded starts unread. A DbAdapter
 * upgrade drops this table and resets Config's unread count to 0.
 */
package com.galderia.tracker.database;

public class NotificationTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String INTEGER = "INTEGER DEFAULT 0";
    private static final String DB_NOTIFICATION_TABLE = "notifications";

    public static final String KEY_API = "apikey";
    public static final String KEY_DATE = "date";
    public static final String KEY_IS_READED = "isreaded";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TYPE = "type";

    public NotificationTable() {
        super(DB_NOTIFICATION_TABLE,
                KEY_API, TEXT_NOT_NULL,
                KEY_DATE, TEXT_NOT_NULL,
                KEY_IS_READED, INTEGER,
                KEY_CONTENT, TEXT_NOT_NULL,
                KEY_TYPE, INTEGER);
    }

}
