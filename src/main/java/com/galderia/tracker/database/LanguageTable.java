/*
 * Describes the "languages" table, which holds one required lang text column besides the id that
 * DbAdapter adds.
 */
package com.galderia.tracker.database;

public class LanguageTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String DB_LANGUAGE_TABLE = "languages";
    public static final String KEY_LANG = "lang";

    public LanguageTable() {
        super(DB_LANGUAGE_TABLE,
                KEY_LANG, TEXT_NOT_NULL);
    }

}
