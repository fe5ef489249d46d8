/*
 * Holds a country with its id, code, name, area code and flag URL, and moves it between a database
 * row and memory. The cursor constructor reads a row, getContentValues builds the values to write
 * one, and compareTo orders countries by name.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

public class CountryItem implements Comparable<CountryItem> {
    private int id;
    @NonNull
    private String code;
    private String name;
    private String areaCode;
    private String flagUrl;

    public CountryItem(int id, @NonNull String code, String name, String areaCode, String flagUrl) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.areaCode = areaCode;
        this.flagUrl = flagUrl;
    }

    public CountryItem(Cursor cursor) {
        id = cursor.getInt(0);
        code = cursor.getString(1);
        name = cursor.getString(2);
        areaCode = cursor.getString(3);
        flagUrl = cursor.getString(4);
    }

    @Override
    public int compareTo(@NonNull CountryItem country) {
        return name.compareTo(country.name);
    }

    public String getAreaCode() {
        return areaCode;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    /**
     * Includes id, so a write stores the id that was given to the constructor or read from the
     * row, instead of letting the database assign one.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("country_code", code);
        values.put("country_name", name);
        values.put("area_code", areaCode);
        values.put("flag_url", flagUrl);
        return values;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getName() {
        return name;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCode(@NonNull String code) {
        this.code = code;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
