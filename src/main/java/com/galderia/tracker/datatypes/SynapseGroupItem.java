/*
 * Describes one group entry (type, key, display flag, name, icon, order and date) that can be
 * loaded from a database row, written back as ContentValues, passed through a Parcel and sorted by
 * its order field. Every field has a setter, so an item changed after sorting can leave its list
 * out of order until the list is sorted again.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SynapseGroupItem implements Comparable<SynapseGroupItem>,Parcelable {
    private int type, display, order;
    private String key, name, icon,date;

    public SynapseGroupItem(int type, String key,int display, String name, String icon,int order,String date) {
        super();
        this.type = type;
        this.key = key;
        this.display = display;
        this.name = name;
        this.icon = icon;
        this.order = order;
        this.date=date;

    }


    /**
     * Starts at column 1, skipping column 0, and maps columns 1 to 7 to type, key, display, name,
     * icon, order and date. The query must return them in exactly that positional order.
     */
    public SynapseGroupItem(Cursor cursor) {
        this.type=cursor.getInt(1);
        this.key=cursor.getString(2);
        this.display=cursor.getInt(3);
        this.name=cursor.getString(4);
        this.icon=cursor.getString(5);
        this.order=cursor.getInt(6);
        this.date=cursor.getString(7);
    }

    /**
     * Reads the seven fields in the same sequence writeToParcel writes them. Reordering either
     * side would shift ints and strings into the wrong fields.
     */
    protected SynapseGroupItem(Parcel in) {
        type = in.readInt();
        key = in.readString();
        display = in.readInt();
        name = in.readString();
        icon = in.readString();
        order = in.readInt();
        date = in.readString();
    }

    public static final Creator<SynapseGroupItem> CREATOR = new Creator<SynapseGroupItem>() {
        @Override
        public SynapseGroupItem createFromParcel(Parcel in) {
            return new SynapseGroupItem(in);
        }

        @Override
        public SynapseGroupItem[] newArray(int size) {
            return new SynapseGroupItem[size];
        }
    };

    @Override
    public int compareTo(@NonNull SynapseGroupItem another) {
        // Sorts ascending by order: orders 3 and 5 give -1, so 3 comes first, and ties give 0.
        return Integer.valueOf(order).compareTo(Integer.valueOf(another.order));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContentValues getContentValues(){
        // The key field goes to the column "keyid" and order goes to "keyorder", so these column
        // names differ from the field names.
        ContentValues cv=new ContentValues();
        cv.put("type", type);
        cv.put("keyid", key);
        cv.put("display", display);
        cv.put("name", name);
        cv.put("icon", icon);
        cv.put("keyorder", order);
        cv.put("date", date);
        return cv;
    }

    public String getDate() {
        return date;
    }

    public int getDisplay() {
        return display;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeInt(display);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(order);
        dest.writeString(date);
    }
}
