/*
 * Describes the "day_table" table with required apikey, date and lastday text. DbAdapter's
 * two-string getData, deleteLine, updateLine and insertOrUpdateIfExistsLine all key rows by its
 * apikey and date pair.
 */
package com.galderia.tracker.database;

public class DayTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String DB_DAY_TABLE = "day_table";

    public static final String KEY_API = "apikey";
    public static final String KEY_DATE = "date";
    public static final String KEY_LAST_DAY = "lastday";

    public DayTable() {
        super(DB_DAY_TABLE,
                KEY_API, TEXT_NOT_NULL,
                KEY_DATE, TEXT_NOT_NULL,
                KEY_LAST_DAY, TEXT_NOT_NULL);
    }

}
