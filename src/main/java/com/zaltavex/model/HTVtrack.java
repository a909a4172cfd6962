/*
 * Holds one media track entry (its kind, file and label) that Gson can fill by key and that can be
 * passed between Android components as a Parcelable. The Parcel constructor reads the strings back
 * in the same order that writeToParcel writes them.
 */
package com.zaltavex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HTVtrack implements Parcelable {

    @SerializedName("kind")
    String kind;
    @SerializedName("file")
    String file;
    @SerializedName("label")
    String label;

    public HTVtrack() {

    }

    /**
     * The read order kind, file, label must match writeToParcel exactly. Swapping either side
     * would put values into the wrong fields.
     */
    public HTVtrack(Parcel in) {
        kind = in.readString();
        file = in.readString();
        label  = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild tracks, and arrays of tracks, from a Parcel.
     */
    public static final Creator<HTVtrack> CREATOR = new Creator<HTVtrack>() {
        @Override
        public HTVtrack createFromParcel(Parcel in) {
            return new HTVtrack(in);
        }

        @Override
        public HTVtrack[] newArray(int size) {
            return new HTVtrack[size];
        }
    };

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(file);
        dest.writeString(label);
    }
}
