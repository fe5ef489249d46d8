/*
 * Pairs a user with an API key and maps that pair to and from a database row.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

public class LocatorKeyItem {

    private String key;
    private String user;

    /**
     * Skips index 0 and reads user from column 1 and key from column 2, so the query must select
     * them in that order.
     */
    public LocatorKeyItem(Cursor cursor) {
        this.user = cursor.getString(1);
        this.key = cursor.getString(2);
    }

    public LocatorKeyItem(String user, String key) {
        this.user = user;
        this.key = key;
    }

    /**
     * The key is stored under "apikey", and no id value is included.
     */
    public ContentValues getContentValues() {
        ContentValues content = new ContentValues();
        content.put("user", user);
        content.put("apikey", key);
        return content;
    }

    public String getKey() {
        return key;
    }

    public String getUser() {
        return user;
    }
}
