/*
 * Maps one database row holding an API key, a date and content text to an object and back, reading
 * from a Cursor and writing to ContentValues.
 */
package com.galderia.tracker.datatypes;

import android.content.ContentValues;
import android.database.Cursor;

public class HistoryContentItem {
    
    private int id;
    private String key;
    private String date;
    private String content;
    
    public HistoryContentItem(int id, String key, String date, String content){
        
        this.id = id;
        this.key = key;
        this.date = date;
        this.content = content;
    }
    
    public HistoryContentItem(Cursor c){
        
        // Reads by column position, so the query must return id, key, date and content as columns
        // 0 to 3 in that order.
        this.id = c.getInt(0);
        this.key = c.getString(1);
        this.date = c.getString(2);
        this.content = c.getString(3);
    }
    
    public String getContent(){
        
        return content;
    }
    
    public ContentValues getContentValues(){
        
        // The id is not written, so values built here never set that column; key goes under the
        // column name apikey.
        ContentValues cv = new ContentValues();
        
        cv.put("apikey", key);
        cv.put("date", date);
        cv.put("content", content);
        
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
}
