/*
 * Describes the media captured for one event: a date string, four flags telling whether front and
 * back pictures and videos exist, the files, and which camera direction is preferred. The Parcel
 * constructor must read in exactly the order writeToParcel writes. That order is the date, then
 * the flags as front picture, back picture, front video and back video, then the files, then the
 * direction name. Reordering either side alone shifts every later value.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Media implements Parcelable {

    /**
     * These NonNull annotations are checked only by tooling. The Parcel constructor assigns
     * whatever it reads without testing for null.
     */
    @NonNull
    private final String date;
    private final boolean pictureFrontAvailable;
    private final boolean pictureBackAvailable;
    private final boolean videoFrontAvailable;
    private final boolean videoBackAvailable;
    @NonNull
    private final MediaFiles files;
    @NonNull
    private final DashcamDirection preferred;

    public Media(@NonNull String date, boolean pictureFrontAvailable, boolean pictureBackAvailable,
        boolean videoFrontAvailable, boolean videoBackAvailable, @NonNull MediaFiles files,
        @NonNull DashcamDirection preferred) {
        this.date = date;
        this.pictureFrontAvailable = pictureFrontAvailable;
        this.pictureBackAvailable = pictureBackAvailable;
        this.videoFrontAvailable = videoFrontAvailable;
        this.videoBackAvailable = videoBackAvailable;
        this.files = files;
        this.preferred = preferred;
    }

    protected Media(Parcel in) {
        date = in.readString();
        // Each flag is one byte, and any non-zero byte reads as true, which matches the 1 or 0
        // that writeToParcel writes.
        pictureFrontAvailable = in.readByte() != 0;
        pictureBackAvailable = in.readByte() != 0;
        videoFrontAvailable = in.readByte() != 0;
        videoBackAvailable = in.readByte() != 0;
        // The MediaFiles class loader lets the nested parcel find its CREATOR.
        files = in.readParcelable(MediaFiles.class.getClassLoader());
        // The direction travels as its constant name, so the string read here must exactly match a
        // DashcamDirection constant, or valueOf throws.
        preferred = DashcamDirection.valueOf(in.readString());
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getDate() {
        return date;
    }

    @NonNull
    public MediaFiles getFiles() {
        return files;
    }

    @NonNull
    public DashcamDirection getPreferred() {
        return preferred;
    }

    public boolean isPictureBackAvailable() {
        return pictureBackAvailable;
    }

    public boolean isPictureFrontAvailable() {
        return pictureFrontAvailable;
    }

    public boolean isVideoBackAvailable() {
        return videoBackAvailable;
    }

    public boolean isVideoFrontAvailable() {
        return videoFrontAvailable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeByte((byte) (pictureFrontAvailable ? 1 : 0));
        dest.writeByte((byte) (pictureBackAvailable ? 1 : 0));
        dest.writeByte((byte) (videoFrontAvailable ? 1 : 0));
        dest.writeByte((byte) (videoBackAvailable ? 1 : 0));
        dest.writeParcelable(files, flags);
        // Pairs with valueOf in the Parcel constructor. Renaming a constant stops parcels that
        // carry the old name from being read.
        dest.writeString(preferred.name());
    }
}
