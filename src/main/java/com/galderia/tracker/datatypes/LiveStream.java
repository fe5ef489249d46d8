/*
 * Describes one live stream as a code, a media tree and an optional creation date. It can travel
 * between Android components as a Parcelable. The convenience getters walk through the media into
 * its connection steps and playback, so those nested objects must be present before they are
 * called.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LiveStream implements Parcelable {

    @Nullable
    private final String creationDate;

    @NonNull
    private final String code;

    @NonNull
    private final LiveStreamMedia media;

    public static final Creator<LiveStream> CREATOR = new Creator<LiveStream>() {
        @Override
        public LiveStream createFromParcel(Parcel in) {
            return new LiveStream(in);
        }

        @Override
        public LiveStream[] newArray(int size) {
            return new LiveStream[size];
        }
    };

    public LiveStream(@NonNull final String code, @NonNull final LiveStreamMedia media) {
        this.code = code;
        this.media = media;
        this.creationDate = null;
    }

    public LiveStream(@NonNull final String code, @NonNull final LiveStreamMedia media, @Nullable final String creationDate) {
        this.code = code;
        this.media = media;
        this.creationDate = creationDate;
    }

    /**
     * Reads code, media and creationDate in the order writeToParcel writes them. The media is
     * restored with LiveStreamMedia's class loader so its nested parcelables can be found.
     */
    protected LiveStream(Parcel in) {
        code = in.readString();
        media = in.readParcelable(LiveStreamMedia.class.getClassLoader());
        creationDate = in.readString();
    }

    /**
     * Follows media, then connection, then steps. A null connection or steps throws
     * NullPointerException here and in getCompletedConnectionSteps.
     */
    public int getAllConnectionSteps() {
        return this.media.getConnection().getSteps().getAll();
    }

    @NonNull
    public String getCode() {
        return code;
    }

    public int getCompletedConnectionSteps() {
        return this.media.getConnection().getSteps().getComplete();
    }

    @Nullable
    public String getCreationDate() {
        return creationDate;
    }

    @NonNull
    public LiveStreamMedia getMedia() {
        return media;
    }

    /**
     * Needs a non-null playback object in the media.
     */
    public String getMediaPlaybackUrl() {
        return this.media.getPlayback().getUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here has to match the Parcel constructor exactly: code, media,
        // creationDate.
        dest.writeString(code);
        dest.writeParcelable(media, flags);
        dest.writeString(creationDate);
    }
}
