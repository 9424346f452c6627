/*
 * Holds one picked media item (path, dimensions, crop box, type, size, duration and derived file
 * paths) and lets Android pass it between components as a Parcel. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel stores no field
 * names, so a new field has to be added at the matching spot in both. The checked field is not
 * written, so every copy read back from a Parcel has checked set to true.
 */
package com.dranonix.art.generator.template.threedimen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    public boolean checked;
    public int position;
    private String path;
    private int width, height;
    private int cropWidth, cropHeight;
    private int cropX, cropY;
    private String mimeType;
    private long size;
    private int chooseType;
    private int bucketId;
    public long dateAdded;
    public String fileName;
    private String realPath;
    public int mediaType;
    public long videoDuration;
    public String thumbPath;
    public String compressPath;
    public String cutPath;
    public int selectedNumber;
    public int orientation;
    public boolean compressed;

    /**
     * A new item starts selected, at position 0. A value of -1 marks an unset selection number,
     * unknown width and height, and no crop origin.
     */
    public LocalMedia() {
        position = 0;
        checked = true;
        selectedNumber = -1;
        width = -1;
        height = -1;
        cropX = -1;
        cropY = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.realPath);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.cropWidth);
        dest.writeInt(this.cropHeight);
        dest.writeString(this.mimeType);
        dest.writeInt(this.bucketId);
        dest.writeInt(this.chooseType);
        dest.writeInt(this.position);
        dest.writeLong(this.dateAdded);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.videoDuration);
        dest.writeString(this.thumbPath);
        dest.writeString(this.compressPath);
        dest.writeString(this.cutPath);
        dest.writeString(this.fileName);
        dest.writeInt(this.selectedNumber);
        dest.writeInt(this.orientation);
        // The boolean is written as an int, 1 for true and 0 for false, and the reader treats only
        // 1 as true.
        dest.writeInt(this.compressed ? 1 : 0);
        dest.writeInt(this.cropX);
        dest.writeInt(this.cropY);
    }

    /**
     * Sets the same defaults as the no-argument constructor before reading, but every one of those
     * fields except checked is then overwritten from the Parcel.
     */
    protected LocalMedia(Parcel in) {
        this.position = 0;
        this.checked = true;
        this.selectedNumber = -1;
        this.cropX = -1;
        this.cropY = -1;
        this.path = in.readString();
        this.realPath = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.cropWidth = in.readInt();
        this.cropHeight = in.readInt();
        this.mimeType = in.readString();
        this.bucketId = in.readInt();
        this.chooseType = in.readInt();
        this.position = in.readInt();
        this.dateAdded = in.readLong();
        this.mediaType = in.readInt();
        this.videoDuration = in.readLong();
        this.thumbPath = in.readString();
        this.compressPath = in.readString();
        this.cutPath = in.readString();
        this.fileName = in.readString();
        this.selectedNumber = in.readInt();
        this.orientation = in.readInt();
        this.compressed = in.readInt() == 1;
        this.cropX = in.readInt();
        this.cropY = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR, which Android uses to rebuild single items and
     * arrays of items when reading a Parcel.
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
