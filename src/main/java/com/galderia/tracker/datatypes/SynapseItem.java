/*
 * Moves one synapse record between three forms. It is stored as a SynapseTable row, written with
 * getContentValues and read with the Cursor constructor. It travels in a Parcel through
 * writeToParcel and the Parcel constructor, and it sorts through compareTo. Each pair of
 * conversions depends on a matching field order, so a new field needs a put, a column read, a
 * parcel write and a parcel read.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galderia.tracker.database.SynapseTable;

/**
 * Synapse entry that can be stored as a SynapseTable row, passed in a Parcel and sorted by order.
 * The colour is a hex string without '#'.
 */
public class SynapseItem implements Comparable<SynapseItem>, Parcelable {
    /**
     * type, order and date have no getters. They are used only when storing and parcelling, and
     * order also in compareTo.
     */
    private final int type, id, order;
    private final String name, description, color, date, group;

    public SynapseItem(int type, int id, String name, String description, String color, int order, String date, String group) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.description = description;
        this.color = color;
        this.order = order;
        this.date = date;
        this.group = group;
    }

    /**
     * Reads columns 1 to 8 and skips column 0 (the row id), in the getContentValues order.
     */
    public SynapseItem(Cursor cursor) {
        // Reads are positional while getContentValues writes by column name, so if SynapseTable's
        // column order changes, these indexes must change with it.
        this.type = cursor.getInt(1);
        this.id = cursor.getInt(2);
        this.name = cursor.getString(3);
        this.description = cursor.getString(4);
        this.color = cursor.getString(5);
        this.order = cursor.getInt(6);
        this.date = cursor.getString(7);
        this.group = cursor.getString(8);
    }

    /**
     * Must read in the writeToParcel order: type, id, name, description, color, order, date, group.
     */
    protected SynapseItem(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        color = in.readString();
        order = in.readInt();
        date = in.readString();
        group = in.readString();
    }

    public static final Creator<SynapseItem> CREATOR = new Creator<SynapseItem>() {
        @Override
        public SynapseItem createFromParcel(Parcel in) {
            return new SynapseItem(in);
        }

        @Override
        public SynapseItem[] newArray(int size) {
            return new SynapseItem[size];
        }
    };

    /**
     * Sorts ascending by order.
     */
    @Override
    public int compareTo(@NonNull SynapseItem another) {
        // Integer.compare gives the sign without the overflow a subtraction could hit at extreme
        // values. For example, orders 3 and 7 give a negative result, so 3 sorts first. Equal
        // orders give 0, and a stable sort such as Collections.sort keeps those items in their
        // existing order.
        return Integer.compare(order, another.order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContentValues getContentValues() {
        // Writes no row id column, only the eight fields that the Cursor constructor reads at
        // indexes 1 to 8.
        ContentValues cv = new ContentValues();
        cv.put(SynapseTable.KEY_TYPE, type);
        cv.put(SynapseTable.KEY_ID, id);
        cv.put(SynapseTable.KEY_NAME, name);
        cv.put(SynapseTable.KEY_DESCRIPTION, description);
        cv.put(SynapseTable.KEY_COLOR, color);
        cv.put(SynapseTable.KEY_ORDER, order);
        cv.put(SynapseTable.KEY_DATE, date);
        cv.put(SynapseTable.KEY_GROUP, group);
        return cv;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here needs a read at the same position in the Parcel constructor, or every
        // later field is read shifted.
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(color);
        dest.writeInt(order);
        dest.writeString(date);
        dest.writeString(group);
    }
}
