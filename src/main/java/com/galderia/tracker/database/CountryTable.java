/*
 * Describes the "countries" table for DbAdapter with four required text columns: country code,
 * name, area code and flag URL. DbAdapter adds an INTEGER PRIMARY KEY id in front, so a cursor
 * from getData() has five columns, with id first.
 */
package com.galderia.tracker.database;

public class CountryTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String DB_COUNTRY_TABLE = "countries";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_COUNTRY_NAME = "country_name";
    public static final String KEY_AREA_CODE = "area_code";
    public static final String KEY_FLAG_URL = "flag_url";

    public CountryTable() {
        super(DB_COUNTRY_TABLE,
                KEY_COUNTRY_CODE, TEXT_NOT_NULL,
                KEY_COUNTRY_NAME, TEXT_NOT_NULL,
                KEY_AREA_CODE, TEXT_NOT_NULL,
                KEY_FLAG_URL, TEXT_NOT_NULL);
    }

}
