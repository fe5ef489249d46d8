/*
 * Holds one language string that is read from and written to a database row under the "lang"
 * column.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

public class LanguageItem {
    private String lang;

    public LanguageItem(String lang) {
        this.lang = lang;
    }

    /**
     * Takes the value from column index 1, not 0, so the cursor must have the language at that
     * position.
     */
    public LanguageItem(Cursor c) {
        this.lang = c.getString(1);
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("lang", lang);
        return cv;
    }

    public String getLang() {
        return lang;
    }
}
