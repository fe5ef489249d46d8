/*
 * Groups everything about one stream's media: which DashcamDirection it comes from, plus its
 * playback, stream, watchers and connection parts. It is written to and read from a Parcel field
 * by field in one fixed order. The source enum travels as its name, and the other four travel as
 * nested parcelables.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStreamMedia implements Parcelable {

    private final LiveStreamPlayback playback;
    private final LiveStreamStream stream;
    private final LiveStreamWatchers watchers;
    private final LiveStreamConnection connection;
    private final DashcamDirection source;

    public static final Creator<LiveStreamMedia> CREATOR = new Creator<LiveStreamMedia>() {
        @Override
        public LiveStreamMedia createFromParcel(Parcel in) {
            return new LiveStreamMedia(in);
        }

        @Override
        public LiveStreamMedia[] newArray(int size) {
            return new LiveStreamMedia[size];
        }
    };

    public LiveStreamMedia(final DashcamDirection source, final LiveStreamPlayback playback, final LiveStreamStream stream,
                           final LiveStreamWatchers watchers, final LiveStreamConnection connection) {
        this.source = source;
        this.playback = playback;
        this.stream = stream;
        this.watchers = watchers;
        this.connection = connection;
    }

    /**
     * Restores the source with DashcamDirection.valueOf, which throws IllegalArgumentException if
     * the written name no longer matches a constant. Renaming an enum constant breaks parcels
     * written before the rename.
     */
    protected LiveStreamMedia(final Parcel in) {
        source = DashcamDirection.valueOf(in.readString());
        playback = in.readParcelable(LiveStreamPlayback.class.getClassLoader());
        stream = in.readParcelable(LiveStreamStream.class.getClassLoader());
        watchers = in.readParcelable(LiveStreamWatchers.class.getClassLoader());
        connection = in.readParcelable(LiveStreamConnection.class.getClassLoader());
    }

    public LiveStreamConnection getConnection() {
        return connection;
    }

    public LiveStreamPlayback getPlayback() {
        return playback;
    }

    public DashcamDirection getSource() {
        return source;
    }

    public LiveStreamStream getStream() {
        return stream;
    }

    public LiveStreamWatchers getWatchers() {
        return watchers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calls name() on source, so source must be non-null before this object is parcelled. The
        // order source, playback, stream, watchers, connection must match the Parcel constructor.
        dest.writeString(source.name());
        dest.writeParcelable(playback, flags);
        dest.writeParcelable(stream, flags);
        dest.writeParcelable(watchers, flags);
        dest.writeParcelable(connection, flags);
    }
}
