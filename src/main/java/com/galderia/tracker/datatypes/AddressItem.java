/*
 * Carries an address text with its coordinates and an expiry time, and moves it between a database
 * row and memory. The cursor constructor reads a row, and getContentValues builds the values to
 * write one.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

public class AddressItem {
    private int id;
    private final double lat;
    private final double lng;
    private final String address;
    private final long expiryDate;

    public AddressItem(double lat, double lng, String address, long expiryDate) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.expiryDate = expiryDate;
    }

    /**
     * Reads columns by position, so the query must return id, lat, lng, address and expiry date as
     * columns 0 to 4, in that order.
     */
    public AddressItem(Cursor cursor) {
        id = cursor.getInt(0);
        lat = cursor.getDouble(1);
        lng = cursor.getDouble(2);
        address = cursor.getString(3);
        expiryDate = cursor.getLong(4);
    }

    public String getAddress() {
        return address;
    }

    /**
     * Leaves id out, so an insert takes its id from the database. An object built with the first
     * constructor keeps id 0.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("address", address);
        values.put("expiry_date", expiryDate);
        return values;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
