/*
 * Describes one media event for a locator: its code, the locator IMEI, a type, the captured Media,
 * a location, an expiration, a creation date and a status. Each typed part is nested as its own
 * parcel. The Parcel constructor must therefore read in the exact order writeToParcel writes:
 * code, IMEI, type, media, location, expiration, creation date, status. Two convenience getters
 * reach into the nested Media, one for the event date and one for the preferred thumbnail.
 */
package com.galderia.tracker.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class MediaEvent implements Parcelable {

    @NonNull
    private final String code;
    @NonNull
    private final String locatorImei;
    @NonNull
    private final MediaEventType type;
    @NonNull
    private final Media media;
    @NonNull
    private final MediaLocation location;
    @NonNull
    private final MediaExpiration expiration;
    @NonNull
    private final String creationDate;
    @NonNull
    private final MediaStatus status;

    public MediaEvent(@NonNull String code, @NonNull String locatorImei,
        @NonNull MediaEventType type, @NonNull Media media, @NonNull MediaLocation location,
        @NonNull MediaExpiration expiration, @NonNull String creationDate, @NonNull MediaStatus status) {
        this.code = code;
        this.locatorImei = locatorImei;
        this.type = type;
        this.media = media;
        this.location = location;
        this.expiration = expiration;
        this.creationDate = creationDate;
        this.status = status;
    }

    /**
     * Each nested part is read with its own class's loader so its CREATOR can be found. Strings
     * and parcels alternate here exactly as they are written in writeToParcel.
     */
    protected MediaEvent(Parcel in) {
        code = in.readString();
        locatorImei = in.readString();
        type = in.readParcelable(MediaEventType.class.getClassLoader());
        media = in.readParcelable(Media.class.getClassLoader());
        location = in.readParcelable(MediaLocation.class.getClassLoader());
        expiration = in.readParcelable(MediaExpiration.class.getClassLoader());
        creationDate = in.readString();
        status = in.readParcelable(MediaStatus.class.getClassLoader());
    }

    public static final Creator<MediaEvent> CREATOR = new Creator<MediaEvent>() {
        @Override
        public MediaEvent createFromParcel(Parcel in) {
            return new MediaEvent(in);
        }

        @Override
        public MediaEvent[] newArray(int size) {
            return new MediaEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Taken from the captured media, so it can differ from creationDate, which is stored on the
     * event itself.
     */
    @NonNull
    public String getEventDate() {
        return media.getDate();
    }

    @NonNull
    public MediaExpiration getExpiration() {
        return expiration;
    }

    @NonNull
    public MediaLocation getLocation() {
        return location;
    }

    @NonNull
    public String getLocatorImei() {
        return locatorImei;
    }

    @NonNull
    public Media getMedia() {
        return media;
    }

    /**
     * Picks the front files when the media prefers DashcamDirection.front and the back files for
     * any other direction, then returns that side's thumbnail. Example: a preferred direction of
     * front gives getFiles().getFront().getThumbnail(). Unlike the other getters, this one is not
     * marked NonNull.
     */
    public String getPreferredThumbnail() {
        return (media.getPreferred() == DashcamDirection.front ? media.getFiles().getFront()
            : media.getFiles().getBack()).getThumbnail();
    }

    @NonNull
    public MediaStatus getStatus() {
        return status;
    }

    @NonNull
    public MediaEventType getType() {
        return type;
    }

    /**
     * Changing this order without making the same change in the Parcel constructor would make each
     * later nested part be read as the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(locatorImei);
        dest.writeParcelable(type, flags);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(expiration, flags);
        dest.writeString(creationDate);
        dest.writeParcelable(status, flags);
    }
}
