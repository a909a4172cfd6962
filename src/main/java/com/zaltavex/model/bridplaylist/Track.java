package com.zaltavex.model.bridplaylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a video's text track (captions or storyboard).
 */
public class Track {

    /**
     * There are no accessors; only Gson reaches these fields.
     */
    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("src")
    @Expose
    private String src;
}
