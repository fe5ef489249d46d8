/*
 * Fixed pairing of a network SSID with a MAC address, built from values or from a database row and
 * turned back into ContentValues.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

public class MacAddressItem {

    private final String ssid;
    private final String mac;

    /**
     * Skips index 0 and reads ssid from column 1 and mac from column 2, so the query must select
     * them in that order.
     */
    public MacAddressItem(Cursor cursor) {
        this.ssid = cursor.getString(1);
        this.mac = cursor.getString(2);
    }

    public MacAddressItem(String ssid, String mac) {
        this.ssid = ssid;
        this.mac = mac;
    }

    public ContentValues getContentValues() {
        ContentValues content = new ContentValues();
        // Only these two values are written, and no id value is included.
        content.put("ssid", ssid);
        content.put("mac", mac);
        return content;
    }

    public String getMac() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }
}
