package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

import com.galderia.tracker.database.CustomerBusinessTable;

/**
 * Business type a customer can pick, stored as a row of CustomerBusinessTable. rowId is the
 * local row id; id is the server's id of the business type.
 */
public class CustomerBusinessType {
    private final int rowId;
    private final int id;
    private final int type;
    private final String name;
    private final String description;
    private final int order;

    public CustomerBusinessType(int rowId, int id, int type, String name, String description, int order) {
        this.rowId = rowId;
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.order = order;
    }

    /**
     * Reads the columns in table order: id, key_type_id, key_type, name, description, key_order.
     */
    public CustomerBusinessType(Cursor cursor) {
        this.rowId = cursor.getInt(0);
        this.id = cursor.getInt(1);
        this.type = cursor.getInt(2);
        this.name = cursor.getString(3);
        this.description = cursor.getString(4);
        this.order = cursor.getInt(5);
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", rowId);
        cv.put(CustomerBusinessTable.KEY_TYPE_ID, id);
        cv.put(CustomerBusinessTable.KEY_TYPE, type);
        cv.put(CustomerBusinessTable.KEY_NAME, name);
        cv.put(CustomerBusinessTable.KEY_DESCRIPTION, description);
        cv.put(CustomerBusinessTable.KEY_ORDER, order);
        return cv;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
