/*
 * Parcelable holder for the host, key and url strings needed to play a stream; LiveStream reads
 * the url from it.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStreamPlayback implements Parcelable {

    private final String host;
    private final String key;
    private final String url;

    public static final Creator<LiveStreamPlayback> CREATOR = new Creator<LiveStreamPlayback>() {
        @Override
        public LiveStreamPlayback createFromParcel(Parcel in) {
            return new LiveStreamPlayback(in);
        }

        @Override
        public LiveStreamPlayback[] newArray(int size) {
            return new LiveStreamPlayback[size];
        }
    };

    public LiveStreamPlayback(String host, String key, String url) {
        this.host = host;
        this.key = key;
        this.url = url;
    }

    /**
     * Reads host, key and url in the same order writeToParcel writes them. Since all three are
     * strings, a mismatch in order would swap values without any error.
     */
    protected LiveStreamPlayback(Parcel in) {
        host = in.readString();
        key = in.readString();
        url = in.readString();
    }

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor above whenever a field is added or
     * removed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(key);
        dest.writeString(url);
    }
}
