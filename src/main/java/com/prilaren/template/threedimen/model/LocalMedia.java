/*
 * Describes one media item, with its paths, size, timing, audio and slot data, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order and with the same types, because a Parcel is read back in
 * sequence with no field names. enabled is not parceled, so an unparceled copy always has it true
 * from its field initializer.
 */
package com.prilaren.template.threedimen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {

    private String path;
    public String fileName;
    private String name;
    private long duration;
    /**
     * width and height start at -1, as slotIndex, layerIndex and trackIndex do, until they are set
     * or read from a parcel.
     */
    private int width = -1;
    private int height = -1;
    private int rotation;
    private int orientation;
    private String thumbPath;
    public String coverPath;
    private int mediaType;
    private int mediaKind;

    public int slotIndex = -1;

    public int fillMode = 0;
    // not written to the parcel
    public boolean enabled = true;
    public long startTime;
    public int fps;
    public long endTime;
    public String mimeType;     //image/png,  video/mp4
    public String sourceUrl;
    public int sampleRate;
    public boolean muted;

    private int layerIndex = -1;
    private int trackIndex = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any field added here must also be read at the matching position in LocalMedia(Parcel),
        // or every later value is read from the wrong offset.
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeLong(duration);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(rotation);
        parcel.writeInt(orientation);
        parcel.writeString(thumbPath);
        parcel.writeInt(mediaType);
        parcel.writeInt(mediaKind);
        parcel.writeInt(fillMode);
        parcel.writeLong(startTime);
        parcel.writeInt(fps);
        parcel.writeLong(endTime);

        parcel.writeString(coverPath);
        parcel.writeString(mimeType);
        parcel.writeString(fileName);
        parcel.writeString(sourceUrl);

        parcel.writeInt(slotIndex);
        parcel.writeInt(sampleRate);
        // The flag is stored as 1 or 0 and read back by comparing with 1, so any other int reads
        // as false.
        parcel.writeInt(muted ? 1 : 0);

        parcel.writeInt(layerIndex);
        parcel.writeInt(trackIndex);
    }

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        name = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        orientation = in.readInt();
        thumbPath = in.readString();
        mediaType = in.readInt();
        mediaKind = in.readInt();
        fillMode = in.readInt();
        startTime = in.readLong();
        fps = in.readInt();
        endTime = in.readLong();
        coverPath = in.readString();
        mimeType = in.readString();
        fileName = in.readString();
        sourceUrl = in.readString();
        slotIndex = in.readInt();
        sampleRate = in.readInt();
        muted = in.readInt() == 1;

        layerIndex = in.readInt();
        trackIndex = in.readInt();
    }

    /**
     * Android rebuilds parcelled objects through this public static CREATOR field, which calls the
     * Parcel constructor; newArray only allocates an empty array of the given size.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

}
