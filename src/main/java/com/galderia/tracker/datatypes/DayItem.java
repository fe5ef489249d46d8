/*
 * Maps one database row holding an API key, a date and a last-day value to an object and back,
 * reading from a Cursor and writing to ContentValues.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

public class DayItem {
    
    private int id;
    private String key;
    private String date;
    private String lastday;
    
    public DayItem(int id, String key, String date, String lastday){
        
        this.id = id;
        this.key = key;
        this.date = date;
        this.lastday=lastday;
    }
    
    public DayItem(Cursor c){
        
        // Reads by column position, so the query must return id, key, date and lastday as columns
        // 0 to 3 in that order.
        this.id = c.getInt(0);
        this.key = c.getString(1);
        this.date = c.getString(2);
        this.lastday = c.getString(3);
    }
    
    /**
     * Leaves out id, so values built here never set that column; key is written under the column
     * name apikey rather than key.
     */
    public ContentValues getContentValues(){
        
        ContentValues cv = new ContentValues();
        
        cv.put("apikey", key);
        cv.put("date", date);
        cv.put("lastday", lastday);
        
        return cv;
    }
    
    public String getDate(){

        return date;
    }
    
    public int getId(){

        return id;
    }
    
    public String getKey(){
        
        return key;
    }
    
    public String getLastDay(){

        return lastday;
    }
}
