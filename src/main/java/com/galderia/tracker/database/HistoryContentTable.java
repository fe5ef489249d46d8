/*
 * Describes the "history_table" table with required apikey, date and content text. Its apikey and
 * date column names match DayTable's, so DbAdapter's apiKey/date lookups also work on this table.
 */
package com.galderia.tracker.database;

public class HistoryContentTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String DB_HISTORY_TABLE = "history_table";
    public static final String KEY_API = "apikey";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_DATE = "date";

    public HistoryContentTable() {
        super(DB_HISTORY_TABLE,
                KEY_API, TEXT_NOT_NULL,
                KEY_DATE, TEXT_NOT_NULL,
                KEY_CONTENT, TEXT_NOT_NULL);
    }

}
