/*
 * Wraps an icon bitmap with its id and url string and converts it to and from a database row,
 * using Utils to turn bytes into a bitmap and back.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.galderia.tracker.utils.Utils;

public class IconItem {
    private int id;
    private String url;
    private Bitmap icon;

    public IconItem(int id, String url, Bitmap icon) {
        this.id = id;
        this.url = url;
        this.icon = icon;
    }

    /**
     * Reads columns by position (0 id, 1 url, 2 icon blob), so the query must select them in
     * exactly that order.
     */
    public IconItem(Cursor c) {
        this.id = c.getInt(0);
        this.url = c.getString(1);
        this.icon = Utils.byteArrayToBitmap(c.getBlob(2));
    }

    /**
     * The url is stored under the "apikey" column, and the id is not written at all.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("apikey", url);
        cv.put("icon", Utils.bitmapToByteArray(icon));
        return cv;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
