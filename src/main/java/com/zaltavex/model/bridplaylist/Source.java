/*
 * Holds a video's file URLs by quality (ld, sd, hsd, hd) plus ogg and mp3 variants, for Gson to
 * write into the player config. Only setters exist, so the values leave the object through Gson
 * serialization.
 */
package com.zaltavex.model.bridplaylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a video's files, one per quality.
 */
public class Source {

    @SerializedName("ld")
    @Expose
    private String ld;
    @SerializedName("sd")
    @Expose
    private String sd;
    @SerializedName("hsd")
    @Expose
    private String hsd;
    @SerializedName("hd")
    @Expose
    private String hd;
    @SerializedName("ogg")
    @Expose
    private String ogg;
    @SerializedName("mp3")
    @Expose
    private String mp3;

    /**
     * A field left unset stays null, and Gson omits null fields unless its builder calls
     * serializeNulls.
     */
    public void setLd(String ld) {
        this.ld = ld;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setHsd(String hsd) {
        this.hsd = hsd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setOgg(String ogg) {
        this.ogg = ogg;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
}
