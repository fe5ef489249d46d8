/*
 * Describes the "macaddresses" table, which maps a required ssid to a required mac text;
 * DbAdapter.getMacAddressData looks rows up by ssid.
 */
package com.galderia.tracker.database;

public class MacAddressCacheTable extends DbAdapter {
    private static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    private static final String DB_ICONS_TABLE = "macaddresses";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_MAC = "mac";

    public MacAddressCacheTable() {
        super(DB_ICONS_TABLE,
                KEY_SSID, TEXT_NOT_NULL,
                KEY_MAC, TEXT_NOT_NULL);
    }

}
