/*
 * Parcelable record of a document on the device: path, name, size in bytes, last-modified time in
 * milliseconds, and a mutable selected flag. equals and hashCode use only the path, so the same
 * file found twice is one entry in sets and maps, whatever its flag. The parcel constructor reads
 * the fields in the order writeToParcel writes them.
 */
package com.cynemex.ai48_1.util.pickvideo.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document on the device. Two files are equal when their paths are.
 */
public class NormalFile implements Parcelable {
    private String path;
    private String name;
    private long size;
    private long date;
    private boolean selected;

    public NormalFile(String path, String name, long size, long date) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.date = date;
    }

    protected NormalFile(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readLong());
        // The flag travels as one byte: 1 when selected, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NormalFile && path.equals(((NormalFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor: path, name, size, date, then the
        // flag.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(date);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
