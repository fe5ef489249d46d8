/*
 * Stores, lists and clears language entries in a static LanguageTable shared by all callers and
 * opened lazily with the first context that reaches it. loadLanguagesFromDb turns the stored rows
 * back into plain strings.
 */
package com.galderia.tracker.connections;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galderia.tracker.App;
import com.galderia.tracker.database.LanguageTable;
import com.galderia.tracker.datatypes.LanguageItem;

import java.util.ArrayList;

public class LanguageDbHelper {
    private static LanguageTable languageTable = new LanguageTable();
    private static final String TAG = "LanguageDbHelper";

    public static void deleteAllLanguagesFromDb(Context context) {
        if (languageTable != null) {
            if (!languageTable.isOpened()) {
                languageTable.open(context);
            }
            languageTable.deleteAllLines();
        }
    }

    public static void insertLanguageToDb(Context context, LanguageItem languageItem) {
        if (!languageTable.isOpened()) {
            languageTable.open(context);
        }
        languageTable.insertLine(languageItem.getContentValues());
    }

    /**
     * Builds the list from every row in cursor order, giving an empty list when the table holds
     * none. Exceptions from opening or querying are not caught and reach the caller.
     */
    public static ArrayList<String> loadLanguagesFromDb(Context context) {
        ArrayList<String> languageList = new ArrayList<String>();
        if (App.isEnabledLogcat()) {
            Log.i("loadLanguagesFromDb", "Loading from database");
        }
        if (!languageTable.isOpened()) {
            languageTable.open(context);
        }
        Cursor languageCursor = languageTable.getData();

        for (languageCursor.moveToFirst(); !languageCursor.isAfterLast(); languageCursor
                .moveToNext()) {
            if (!languageCursor.isBeforeFirst()) {
                LanguageItem item = new LanguageItem(languageCursor);
                // Only the getLang value of each row goes into the result.
                languageList.add(item.getLang());
            }
        }
        languageCursor.close();
        return languageList;
    }
}
