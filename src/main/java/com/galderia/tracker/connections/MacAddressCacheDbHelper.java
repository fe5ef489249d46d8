/*
 * Caches MAC address rows in a static MacAddressCacheTable shared by all callers and opened lazily
 * on first use. Callers can test for an entry, read one back, insert a row or wipe the cache.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;

import com.galderia.tracker.database.MacAddressCacheTable;
import com.galderia.tracker.datatypes.MacAddressItem;

public class MacAddressCacheDbHelper {

    private static MacAddressCacheTable table = new MacAddressCacheTable();

    public static void deleteAllFromDb(Context context) {
        if (table != null) {
            if (!table.isOpened()) {
                table.open(context);
            }
            table.deleteAllLines();
        }
    }

    /**
     * Returns true as soon as getMacAddressData yields at least one row for mac. It returns false
     * when there are no rows, and also when opening or querying throws, so a failure looks the
     * same as a miss.
     */
    public static boolean existsInDb(Context context, String mac) {
        try {
            if (!table.isOpened()) {
                table.open(context);
            }
            Cursor cursor = table.getMacAddressData(mac);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (!cursor.isBeforeFirst()) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Queries with selector and returns the mac stored in the first row found, or null on no match
     * or on any exception; later matching rows are ignored.
     */
    public static String getMacAddressFromDb(Context context, String selector) {
        try {
            if (!table.isOpened()) {
                table.open(context);
            }
            Cursor cursor = table.getMacAddressData(selector);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (!cursor.isBeforeFirst()) {
                    MacAddressItem item = new MacAddressItem(cursor);
                    String temp = item.getMac();
                    cursor.close();
                    return temp;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Insert errors are not caught here, unlike in the two lookups.
     */
    public static void insertToDb(Context context, MacAddressItem item) {
        if (!table.isOpened()) {
            table.open(context);
        }
        table.insertLine(item.getContentValues());
    }
}
