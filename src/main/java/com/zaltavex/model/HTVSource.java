/*
 * Carries one playable file of a video, with its label, size, type and duration kept as strings,
 * filled by Gson from JSON and moved between Android components as a Parcelable. writeToParcel
 * flattens the six fields and CREATOR rebuilds an instance through the Parcel constructor, which
 * reads them back in the same sequence.
 */
package com.zaltavex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One playable file of a video; the parcel order file, label, width, height, type, duration must
 * be the same in writeToParcel and in the Parcel constructor.
 */
public class HTVSource implements Parcelable {

    @SerializedName("file")
    String file;
    /**
     * The JSON key "kind" fills label; renaming the field keeps this mapping because
     * SerializedName fixes the key.
     */
    @SerializedName("kind")
    String label;
    @SerializedName("width")
    String width;
    @SerializedName("height")
    String height;
    @SerializedName("type")
    String type;
    @SerializedName("duration")
    String duration;

    public HTVSource() {
    }

    /**
     * Called by CREATOR; a field written as null reads back as null, since writeString and
     * readString both carry nulls.
     */
    public HTVSource(Parcel in) {
        file = in.readString();
        label = in.readString();
        width = in.readString();
        height = in.readString();
        type = in.readString();
        duration = in.readString();
    }

    public static final Creator<HTVSource> CREATOR = new Creator<HTVSource>() {
        @Override
        public HTVSource createFromParcel(Parcel in) {
            return new HTVSource(in);
        }

        @Override
        public HTVSource[] newArray(int size) {
            return new HTVSource[size];
        }
    };

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeString(label);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(type);
        dest.writeString(duration);
    }
}
