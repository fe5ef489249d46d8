/*
 * Static helpers that check, insert and clear rows in one shared VersionTable, opening the table
 * lazily with the caller's Context before each use.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;

import com.galderia.tracker.database.VersionTable;
import com.galderia.tracker.datatypes.VersionItem;

public class VersionDbHelper {
    private static final String TAG="VersionDbHelper";
    private static VersionTable versionTable = new VersionTable();

    /**
     * Removes every stored row.
     */
    public static void deleteAllVersionsFromDb(Context context){
        if(versionTable != null){
            if (!versionTable.isOpened()) versionTable.open(context);
            versionTable.deleteAllLines();
        }
    }

    /**
     * Returns true as soon as the cursor for the version has any row; an empty cursor or any
     * exception gives false.
     */
    public static boolean existsVersionInDb(Context context, String version){
        boolean result = false;
        try {
            if (!versionTable.isOpened()) versionTable.open(context);
            Cursor c = versionTable.getVersionData(version);
            for (c.moveToFirst(); !c.isAfterLast();
                 c.moveToNext()) {
                if(!c.isBeforeFirst()) {
                    result = true;
                    break;
                }
            }
            c.close();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static void insertVersionToDb(Context context, VersionItem item){
        // The item supplies its own column values through getContentValues.
        if (!versionTable.isOpened()) versionTable.open(context);
        versionTable.insertLine(item.getContentValues());
    }
}
