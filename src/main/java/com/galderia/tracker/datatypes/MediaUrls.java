/*
 * Holds the image, video and thumbnail addresses for one side of a media item and parcels the
 * three strings. Image and video are optional, while the thumbnail is required.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MediaUrls implements Parcelable {

    @Nullable
    private final String image;

    @Nullable
    private final String video;

    @NonNull
    private final String thumbnail;

    /**
     * Only thumbnail is annotated non-null. These annotations guide lint checks and are not
     * enforced at runtime.
     */
    public MediaUrls(@Nullable String image, @Nullable String video, @NonNull String thumbnail) {
        this.image = image;
        this.video = video;
        this.thumbnail = thumbnail;
    }

    /**
     * Reads image, video and thumbnail in write order. readString returns null wherever
     * writeString was given null, so the optional fields round-trip.
     */
    protected MediaUrls(Parcel in) {
        image = in.readString();
        video = in.readString();
        thumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @NonNull
    public String getThumbnail() {
        return thumbnail;
    }

    @Nullable
    public String getVideo() {
        return video;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(video);
        dest.writeString(thumbnail);
    }

    public static final Creator<MediaUrls> CREATOR = new Creator<MediaUrls>() {
        @Override
        public MediaUrls createFromParcel(Parcel in) {
            return new MediaUrls(in);
        }

        @Override
        public MediaUrls[] newArray(int size) {
            return new MediaUrls[size];
        }
    };
}
