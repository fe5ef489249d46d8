/*
 * Holds one day's date with front and back paths. It is parcelable so it can pass between
 * components, and comparable so that sorted lists put the largest date first.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaEventLocalDay implements Parcelable, Comparable<MediaEventLocalDay> {
    private final long date;
    private final String pathFront;
    private final String pathBack;

    public MediaEventLocalDay(long date, String pathFront, String pathBack) {
        this.date = date;
        this.pathFront = pathFront;
        this.pathBack = pathBack;
    }

    /**
     * Reads date, pathFront and pathBack in the same sequence writeToParcel writes them.
     */
    protected MediaEventLocalDay(Parcel in) {
        date = in.readLong();
        pathFront = in.readString();
        pathBack = in.readString();
    }

    public static final Creator<MediaEventLocalDay> CREATOR = new Creator<MediaEventLocalDay>() {
        @Override
        public MediaEventLocalDay createFromParcel(Parcel in) {
            return new MediaEventLocalDay(in);
        }

        @Override
        public MediaEventLocalDay[] newArray(int size) {
            return new MediaEventLocalDay[size];
        }
    };

    /**
     * Orders by date descending: with this date 200 and another 100, another.date < date yields
     * -1, so this one sorts first, and equal dates yield 0. Direct comparisons are used instead of
     * subtraction, so large long values cannot overflow the int result.
     */
    @Override
    public int compareTo(MediaEventLocalDay mediaEventLocalDay) {
        if (mediaEventLocalDay.date < date) {
            return -1;
        } else if (mediaEventLocalDay.date == date) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeString(pathFront);
        dest.writeString(pathBack);
    }

    public long getDate() {
        return date;
    }

    public String getPathFront() {
        return pathFront;
    }

    public String getPathBack() {
        return pathBack;
    }
}
