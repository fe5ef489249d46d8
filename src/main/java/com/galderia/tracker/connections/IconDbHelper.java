/*
 * Reads, writes and clears cached icon bitmaps keyed by URL through one static IconTable shared by
 * every caller. Each method opens the table on first use with whatever context it was given.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.galderia.tracker.App;
import com.galderia.tracker.database.IconTable;
import com.galderia.tracker.datatypes.IconItem;

public class IconDbHelper {
    private static IconTable iconTable = new IconTable();
    private static final String TAG = "IconDbHelper";

    public static void deleteAllIconsFromDb(Context context) {
        if (iconTable != null) {
            if (!iconTable.isOpened()) {
                iconTable.open(context);
            }
            iconTable.deleteAllLines();
        }
    }

    /**
     * Returns the icon of the first row the table yields for url. It returns null when no row
     * matches, or when opening, querying or building the item throws, since every exception is
     * swallowed here.
     */
    public static Bitmap getBitmapFromDb(Context context, String url) {
        try {
            if (!iconTable.isOpened()) {
                iconTable.open(context);
            }
            Cursor iconCursor = iconTable.getData(url);
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs and null is returned.
            for (iconCursor.moveToFirst(); !iconCursor.isAfterLast(); iconCursor.moveToNext()) {
                if (!iconCursor.isBeforeFirst()) {
                    if (App.isEnabledLogcat()) {
                        Log.i(TAG, "loaded bitmap from Db, url: " + url);
                    }
                    IconItem item = new IconItem(iconCursor);
                    Bitmap temp = item.getIcon();
                    iconCursor.close();
                    return temp;
                }
            }
            iconCursor.close();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike the lookup, failures from opening or inserting propagate to the caller.
     */
    public static void insertIconToDb(Context context, IconItem iconItem) {
        if (!iconTable.isOpened()) {
            iconTable.open(context);
        }
        iconTable.insertLine(iconItem.getContentValues());
    }
}
