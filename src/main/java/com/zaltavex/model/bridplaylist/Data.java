package com.zaltavex.model.bridplaylist;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole player config: player, partner, ads, playlist and videos. Skin, Style
 * and Playlist pass through as they are.
 */
public class Data {

    @SerializedName("Player")
    @Expose
    private Player player;
    @SerializedName("Partner")
    @Expose
    private Partner partner;
    @SerializedName("Ad")
    @Expose
    private List<Ad> ad = null;
    /**
     * JsonObject keeps these sections as raw trees, so any keys inside them are accepted without a
     * model class.
     */
    @SerializedName("Skin")
    @Expose
    private JsonObject skin;
    @SerializedName("Style")
    @Expose
    private JsonObject style;
    @SerializedName("Playlist")
    @Expose
    private JsonObject playlist;
    @SerializedName("Video")
    @Expose
    private List<Video> video = null;
    @SerializedName("Plugin")
    @Expose
    private List<String> plugin = null;

    public List<Ad> getAd() {
        return ad;
    }

    public void setAd(List<Ad> ad) {
        this.ad = ad;
    }

    public void setVideo(List<Video> video) {
        this.video = video;
    }
}
