/*
 * Carries one locally known media event (its date, duration, size, header and type labels, and
 * front and back file paths) so it can be passed between Android components as a Parcelable. The
 * parcel constructor and writeToParcel must handle the eleven fields in the same order, and
 * CREATOR is what the framework uses to rebuild instances. All fields except the two paths are
 * final, so only the paths can change after construction.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaEventLocal implements Parcelable {
    private final long date;
    private final String duration;
    /**
     * Duration is held both as a string and as milliseconds. Nothing here derives one from the
     * other, so whoever builds the object must keep the two consistent.
     */
    private final long durationMs;
    private final String formatSize;
    /**
     * Size is likewise stored here as a raw number and separately in formatSize as text, with no
     * link between them enforced.
     */
    private final long size;
    private final String headerTitle;
    private final String name;
    private final String typeCode;
    private final String typeName;
    /**
     * Not final so that setPathFront and setPathBack can replace the paths after construction;
     * both are still written to and read from the parcel.
     */
    private String pathFront;
    private String pathBack;

    public MediaEventLocal(long date, String duration, long durationMs, String formatSize,
                           long size,String headerTitle, String name, String typeCode,
                           String typeName, String pathFront, String pathBack) {
        this.date = date;
        this.duration = duration;
        this.durationMs = durationMs;
        this.formatSize = formatSize;
        this.size = size;
        this.headerTitle = headerTitle;
        this.name = name;
        this.typeCode = typeCode;
        this.typeName = typeName;
        this.pathFront = pathFront;
        this.pathBack = pathBack;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so swapping two reads of the same type silently mixes values, and a long/string
     * mismatch corrupts every field after it.
     */
    protected MediaEventLocal(Parcel in) {
        date = in.readLong();
        duration = in.readString();
        durationMs = in.readLong();
        formatSize = in.readString();
        size = in.readLong();
        headerTitle = in.readString();
        name = in.readString();
        typeCode = in.readString();
        typeName = in.readString();
        pathFront = in.readString();
        pathBack = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeString(duration);
        dest.writeLong(durationMs);
        dest.writeString(formatSize);
        dest.writeLong(size);
        dest.writeString(headerTitle);
        dest.writeString(name);
        dest.writeString(typeCode);
        dest.writeString(typeName);
        dest.writeString(pathFront);
        dest.writeString(pathBack);
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<MediaEventLocal> CREATOR = new Creator<MediaEventLocal>() {
        @Override
        public MediaEventLocal createFromParcel(Parcel in) {
            return new MediaEventLocal(in);
        }

        @Override
        public MediaEventLocal[] newArray(int size) {
            return new MediaEventLocal[size];
        }
    };

    public long getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getFormatSize() {
        return formatSize;
    }

    public long getSize() {
        return size;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getName() {
        return name;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPathFront() {
        return pathFront;
    }

    public void setPathFront(String pathFront) {
        this.pathFront = pathFront;
    }

    public String getPathBack() {
        return pathBack;
    }

    public void setPathBack(String pathBack) {
        this.pathBack = pathBack;
    }
}
