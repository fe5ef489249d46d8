/*
 * Robolectric tests of the local copies of server data in the SQLite file "database.db". Locators
 * are fetched again only when the server's stamp changes. A day's trips are stored once and still
 * read when the host cannot be reached. Synapses fetched twice replace the stored rows instead of
 * adding to them.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local copies the app keeps of server data: locators by the server's stamp, a day's trips, synapses. */
@RunWith(RobolectricTestRunner.class)
public class CachesTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Counts the rows of a table for one apikey and date. The database is opened read-only and
     * closed in all cases; the table name is joined into the SQL.
     */
    private long rows(String table, String key, String date) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(standIns.context.getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE apikey = ? AND date = ?", new String[]{key, date})) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void locatorsAreFetchedAgainOnlyWhenTheServerStampMoves() throws Exception {
        standIns.signIn();
        // The first fetch returns locators by group; a second fetch with no server change returns
        // null.
        LocatorItem locator = Data.getUserLocators(standIns.context, true).values().iterator().next().get(0);
        assertNull(Data.getUserLocators(standIns.context, true));

        // modifyContract returns 0 here, and the changed label moves the stamp, so the next fetch
        // writes it to the database.
        assertEquals(0, Data.modifyContract(standIns.context, locator.getContractCode(), -1, null, null, "Pool car", null, null, -1, null));
        Data.getUserLocators(standIns.context, true);
        assertEquals("Pool car", Data.loadLocatorItemFromDatabase(standIns.context, locator.getApiKey()).getDisplayLabel());
    }

    @Test
    public void dayOfTripsIsStoredOnceAndReadBackOffline() throws Exception {
        standIns.signIn();
        String key = "358000000000011";
        long day = System.currentTimeMillis() - 2 * 86400000L;
        // The first eight characters of the formatted UTC date are kept. "000000" is appended for
        // the start and "235959" for the stop, spanning that whole day.
        String start = Utils.formatDateUTC(day).substring(0, 8) + "000000", stop = start.substring(0, 8) + "235959";

        assertFalse(Data.getLocatorTrips(standIns.context, key, start, stop, true, false).isEmpty());
        // Port 1 on the local host refuses connections, so the second read must come from the
        // database.
        Data.url_host = "http://127.0.0.1:1/";
        assertFalse(Data.getLocatorTrips(standIns.context, key, start, stop, true, false).isEmpty());
        // One row for the day shows both reads left a single stored copy.
        assertEquals(1, rows("history_table", key, start));
    }

    @Test
    public void synapsesAreReplacedNotAdded() throws Exception {
        standIns.signIn();
        // Fetched twice; the stored count must equal one fetch's size.
        int synapses = Data.getCustomerSynapses(standIns.context).size();
        Data.getCustomerSynapses(standIns.context);
        assertEquals(synapses, Data.loadSynapsesFromDatabase(standIns.context).size());
    }
}
