/*
 * Base class for every table in the app's single SQLite file: each subclass passes its table name
 * and column name/type pairs, and this class turns them into a CREATE statement plus generic
 * query, insert, update and delete helpers. A caller constructs a table object and calls
 * open(context), which builds a helper for database version 3 and creates the table if this
 * instance has not yet done so. The caller then runs queries and finally calls close(). Every
 * table gets the id primary key added here. Many helpers filter on a column that only some
 * subclasses define, so each helper works only on tables that have that column.
 */
package com.galderia.tracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galderia.tracker.App;
import com.galderia.tracker.utils.Config;

public abstract class DbAdapter {
    private static final String DEBUG_TAG = "SqLiteManager";

    private static final String DB_NAME = "database.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade below, which drops every table, so all
     * stored rows are lost.
     */
    private static final int DB_VERSION = 3;
    /**
     * Default number of newest rows that deleteOldLines() keeps.
     */
    private static final int ROWS_LIMIT = 5000;

    /**
     * Flat name/type pairs: index 0 is "id" and index 1 its type, followed by the subclass's pairs
     * in order; even indexes hold column names.
     */
    private String[] databaseDescription;
    private String tableName;

    /**
     * Number of pairs, which is the number of columns including id.
     */
    private int columns;
    private SQLiteDatabase db;
    private SQLiteOpenHelper dbHelper;

    /**
     * Whether this instance has run its CREATE statement; open() skips the statement while this is
     * true, and onUpgrade and removeTable clear it.
     */
    private boolean exits;

    public DbAdapter(String tableName, String... description) {
        super();
        this.tableName = tableName;
        // Two extra slots hold the id column. AddressTable's eight strings give ten slots, so
        // columns is 5 and cursor index 0 is always id.
        databaseDescription = new String[description.length + 2];
        databaseDescription[0] = "id";
        // The table name alone decides the id type: only "addresses" gets AUTOINCREMENT, so its
        // ids are never reused after deletes, while other tables use a plain rowid alias that may
        // reuse the largest deleted id.
        if (tableName.equals("addresses")) {
            databaseDescription[1] = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
        } else {
            databaseDescription[1] = "INTEGER PRIMARY KEY";
        }
        // The description must alternate name then type; an odd count leaves a name without a
        // type, and getCreateSQL then reads past the end of the array.
        System.arraycopy(description, 0, databaseDescription, 2, databaseDescription.length - 2);
        columns = databaseDescription.length / 2;
    }

    private String getCreateSQL() {
        // IF NOT EXISTS lets open() repeat this on each new instance without failing on an
        // existing table, but it never changes the columns of a table that already exists.
        String createSQL = "CREATE TABLE IF NOT EXISTS " + tableName + "( ";
        for (int i = 0; i < databaseDescription.length; i += 2) {
            createSQL += databaseDescription[i] + " " + databaseDescription[i + 1];
            // Pairs become "name type" joined by commas, with ");" after the last one;
            // VersionTable yields CREATE TABLE IF NOT EXISTS versions( id INTEGER PRIMARY KEY,
            // version TEXT NOT NULL);
            createSQL = ((i + 2) == databaseDescription.length) ? createSQL + ");" : createSQL + ", ";
        }
        if (App.isEnabledLogcat()) Log.i(tableName, createSQL);
        return createSQL;
    }

    /**
     * db is cleared after closing, so isOpened() returns false.
     */
    public void close() {
        // After this, every query method throws a NullPointerException on db until open() is
        // called again.
        dbHelper.close();
        db = null;
    }

    public boolean deleteAllDemoLocators() {
        // Uses LocatorTable's isdemo column, so this works only on a table that defines it; it
        // returns true when at least one row was removed.
        return db.delete(tableName,
                LocatorTable.KEY_IS_DEMO + "=1", null) > 0;
    }

    /**
     * Delete all lines from table <code>tableName</code>, but does not delete the table.
     */
    public boolean deleteAllLines() {
        // With a null where clause every row counts; an empty table returns false.
        return db.delete(tableName, null, null) > 0;
    }

    public boolean deleteExpiredCachedAddresses() {
        // The expiry is compared with the current time in epoch milliseconds, so rows must store
        // expiry_date in that unit; a NULL expiry never compares true, so that row is kept.
        String where = AddressTable.KEY_EXPIRY_DATE + " < " + System.currentTimeMillis();
        return db.delete(tableName, where, null) > 0;
    }

    /**
     * Delete all lines from table <code>tableName</code> for specific user, but does not delete the table.
     */
    public boolean deleteForUser(String user) {
        String where = "user = ?";
        String[] whereValues = {user};
        // The user value is bound as an argument, so quotes in it need no escaping.
        return db.delete(tableName, where, whereValues) > 0;
    }

    public boolean deleteLine(long rowId) {
        String where = "id=" + rowId;
        return db.delete(tableName, where, null) > 0;
    }

    public boolean deleteLine(String apiKey, String date) {
        // Removes every row with this apikey and date, not just one, using DayTable's column
        // names.
        String where = DayTable.KEY_API + " = ? AND " + DayTable.KEY_DATE + " = ?";
        String[] whereValues = {apiKey, date};
        return db.delete(tableName, where, whereValues) > 0;
    }

    /**
     * Delete old lines from table <code>tableName</code> if ROWS_LIMIT is reached.
     */
    public boolean deleteOldLines() {
        return deleteOldLines(ROWS_LIMIT);
    }

    /**
     * Delete old lines from table <code>tableName</code> if rowsLimit is reached,
     * keeping the newest rowsLimit lines.
     */
    public boolean deleteOldLines(int rowsLimit) {
        // The subquery keeps the rowsLimit largest ids. With the default 5000 and ids 1 to 5003,
        // ids 1, 2 and 3 are deleted; a limit of 0 empties the table.
        String where = "ROWID NOT IN (SELECT ROWID FROM " + tableName + " ORDER BY id DESC LIMIT " + rowsLimit + ")";
        return db.delete(tableName, where, null) > 0;
    }

    /**
     * Get all data from table <code>tableName</code>.
     */
    public Cursor getData() {
        // Every query helper projects all columns in declaration order, taken from the even
        // indexes of databaseDescription, so cursor column i is pair i, with id at 0.
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        return db.query(tableName, columns, null, null, null, null, null);
    }

    /**
     * Get all data from database for specified location
     */
    public Cursor getData(double lat, double lng) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // Coordinates are appended as Java double text and matched with exact equality, so lat
        // 45.5 yields "lat =45.5" and matches only a stored REAL that is exactly equal.
        String selection = AddressTable.KEY_LAT + " =" + lat + " AND " +
                AddressTable.KEY_LNG + " =" + lng;
        return db.query(tableName, columns, selection, null, null, null, null);
    }

    /**
     * Get all data from database from key type
     */
    public Cursor getData(int type) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // Filters on CustomerBusinessTable's key_type. Java picks this overload for any int
        // argument, so getData(5) selects by type; pass 5L to look up by id.
        String selection = CustomerBusinessTable.KEY_TYPE + "=" + type;
        return db.query(tableName, columns, selection, null, null, null, null);
    }

    public Cursor getData(long rowId) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        String selection = "id=" + rowId;
        return db.query(tableName, columns, selection, null, null, null, null);
    }

    /**
     * Get all data from table <code>tableName</code> for <code>apiKey</code>.
     */
    public Cursor getData(String apiKey) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // Several tables name a column apikey, including LocatorKeyTable, DayTable, IconTable and
        // NotificationTable, so this works on each of them.
        String selection = LocatorKeyTable.KEY_API + " = ?";
        String[] selectionArgs = {apiKey};
        // The eighth argument is the row limit; null returns every match.
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    public Cursor getData(String apiKey, String date) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // This is the same apikey-and-date key that deleteLine, updateLine and
        // insertOrUpdateIfExistsLine use.
        String selection = DayTable.KEY_API + " = ? AND " + DayTable.KEY_DATE + " = ?";
        String[] selectionArgs = {apiKey, date};
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    /**
     * Get all data from table <code>tableName</code> for <code>user</code>.
     */
    public Cursor getDataForUser(String user) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // Filters on the user column; LocatorTable and LocatorKeyTable both define a column with
        // this name.
        String selection = LocatorTable.KEY_USER + " = ?";
        String[] selectionArgs = {user};
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    public Cursor getDataFromGroup(String group) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // Matches SynapseTable's groupid text column.
        String selection = SynapseTable.KEY_GROUP + " = ?";
        String[] selectionArgs = {group};
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    public Cursor getGroup(String group) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // Matches the keyid column against the bound text.
        String selection = SynapseGroupTable.KEY_ID + " = ?";
        String[] selectionArgs = {group};
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    public Cursor getMacAddressData(String ssid) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        // The schema has no unique constraint on ssid, so the cursor may hold several rows.
        String selection = MacAddressCacheTable.KEY_SSID + " = ?";
        String[] selectionArgs = {ssid};
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    public String getName() {
        return tableName;
    }

    public Cursor getPromotedGroups() {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        String selection = SynapseGroupTable.KEY_DISPLAY + " = ?";
        // The "1" is bound as text, but SQLite applies the INTEGER column's affinity to it, so
        // rows whose display is 1 match.
        String[] selectionArgs = {"1"};
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    public Cursor getVersionData(String version) {
        String[] columns = new String[this.columns];
        for (int i = 0; i < this.databaseDescription.length; i += 2) {
            columns[i / 2] = databaseDescription[i];
        }
        String selection = VersionTable.KEY_VERSION + " = ?";
        String[] selectionArgs = {version};
        return db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }

    public long insertLine(ContentValues values) {
        // Returns the new row id, or -1 if the insert fails, for example when a TEXT NOT NULL
        // column without a default is left out of values.
        return db.insert(tableName, null, values);
    }

    public void insertOrUpdateIfExistsLine(String apiKey, String date, ContentValues values) {
        // Rows matching apiKey and date are updated with the same values; a row is inserted only
        // when none matches (no unique key exists here for an insert conflict to detect them).
        if (!updateLine(apiKey, date, values)) {
            db.insert(tableName, null, values);
        }
    }

    public boolean isOpened() {
        // Returns true from open() until close() clears db.
        if (db == null)
            return false;
        else
            return true;
    }

    public DbAdapter open(final Context context) {
        // Each call builds a new helper over the shared database.db; onCreate stays empty because
        // each adapter creates its own table after opening.
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase arg0) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase arg0, int oldVersion, int newVersion) {
                // Drop every user table; each adapter recreates its own table on open
                Cursor c = arg0.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                while (c.moveToNext()) {
                    String tableName = c.getString(0);

                    // Skips SQLite's internal tables, such as the sqlite_sequence table that
                    // AUTOINCREMENT creates, which cannot be dropped.
                    if (tableName.startsWith("sqlite_")) continue;

                    String dropQuery = "DROP TABLE IF EXISTS " + tableName;
                    arg0.execSQL(dropQuery);
                }
                // Clears the flag of the adapter whose open() triggered the upgrade, so its CREATE
                // runs right after getWritableDatabase returns.
                exits = false;
                c.close();
                // The notifications table has just been dropped, so the stored unread count is
                // reset to 0 to match.
                Config config = new Config(context);
                config.setUnreadedNotifications(0);
            }

        };

        // Opening may run onUpgrade first, which is why the create check comes after this call.
        db = dbHelper.getWritableDatabase();

        // A new instance always runs CREATE TABLE IF NOT EXISTS on its first open; later opens of
        // the same instance skip it.
        if (!exits) {
            db.execSQL(getCreateSQL());
            exits = true;
        }
        return this;
    }

    public void removeTable() {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        // Clearing the flag makes the next open() on this instance recreate the table, empty.
        exits = false;
    }

    public boolean updateLine(int rowId, ContentValues values) {
        // Takes an int id, unlike deleteLine(long) and getData(long); returns true when a row with
        // that id was updated.
        String where = "id=" + rowId;
        return db.update(tableName, values, where, null) > 0;
    }

    public boolean updateLine(String apiKey, String date, ContentValues values) {
        String where = DayTable.KEY_API + " = ? AND " + DayTable.KEY_DATE + " = ?";
        String[] whereValues = {apiKey, date};
        // Returns true if any row matched; insertOrUpdateIfExistsLine inserts only when this is
        // false.
        return db.update(tableName, values, where, whereValues) > 0;
    }
}
