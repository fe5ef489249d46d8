package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Wraps a version string that can be read from a database row and written back as ContentValues.
 */
public class VersionItem {
    private String version;

    public VersionItem(String version) {
        super();
        this.version = version;
    }

    public VersionItem(Cursor cursor) {
        // Takes column 1, not column 0, so the query must place the version in the second
        // position.
        this.version=cursor.getString(1);
    }

    // 获取内容体
    public ContentValues getContentValues(){
        // Sets only the "version" column.
        ContentValues cv=new ContentValues();
        cv.put("version", version);
        return cv;
    }

    public String getVersion() {
        return version;
    }
}
