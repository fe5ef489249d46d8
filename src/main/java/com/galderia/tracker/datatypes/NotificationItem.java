/*
 * Represents one stored notification, built either fresh from values or from a database row, and
 * converted back to ContentValues for writing. The checked flag is view-only state: it is neither
 * read from the cursor nor written out.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

public class NotificationItem implements Comparable<NotificationItem> {
    // ID标识
    private int id;
    // APIKEY
    private String key;
    private String date;
    private int isReaded;
    private String content;
    private int type;
    private boolean isChecked;

    public NotificationItem(int id, String key, String date, String content, int type) {
        super();
        this.id = id;
        this.key = key;
        this.date = date;
        this.isReaded = 0;
        this.content = content;
        this.type = type;
        this.isChecked = false;
    }

    /**
     * Reads columns by position, 0 to 5 as id, key, date, read flag, content and type, so the
     * query's projection must list them in that order.
     */
    public NotificationItem(Cursor cursor) {
        id = cursor.getInt(0);
        key = cursor.getString(1);
        date = cursor.getString(2);
        isReaded = cursor.getInt(3);
        content = cursor.getString(4);
        type = cursor.getInt(5);
        isChecked = false;
    }

    // Newest date first
    @Override
    public int compareTo(@NonNull NotificationItem another) {
        // Dates are parsed as decimal numbers, so they must be numeric strings; a non-numeric date
        // throws NumberFormatException. For example, with this date "20" and another "10",
        // comparing 10 with 20 gives -1, which places this item first.
        BigDecimal d1 = new BigDecimal(another.getDate());
        BigDecimal d2 = new BigDecimal(date);
        return (d1.compareTo(d2));
    }

    public String getContent() {
        return content;
    }

    // 获取内容体
    public ContentValues getContentValues() {
        // The id is left out, so it is never written through these values.
        ContentValues cv = new ContentValues();
        cv.put("apikey", key);
        cv.put("date", date);
        cv.put("isreaded", isReaded);
        cv.put("content", content);
        cv.put("type", type);
        return cv;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isReaded() {
        // Only the value 1 counts as read. setReaded accepts any int, so 2 would read as false.
        return isReaded==1;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setReaded(int isReaded) {
        this.isReaded = isReaded;
    }
}
