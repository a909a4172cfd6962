/*
 * Holds one video entry parsed by Gson from JSON, with a nested Source object and a list of Track
 * objects, each bound to its key by @SerializedName. The class has only getters and setters, so
 * absent keys leave nulls and no value is checked or converted after parsing.
 */
package com.zaltavex.model.bridplaylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {

    /**
     * Kept as String. Gson stores a JSON number here as its text, so "id": 7 arrives as "7".
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * Duration stays the raw JSON string and is never parsed into a time value here.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("publish")
    @Expose
    private String publish;
    @SerializedName("monetize")
    @Expose
    private Boolean monetize;
    @SerializedName("age_gate_id")
    @Expose
    private String ageGateId;
    /**
     * Typed Object, so Gson picks the Java type from the JSON itself. An object becomes a Map, an
     * array a List, a string a String, a boolean a Boolean, and any number a Double, so 3 comes
     * back as 3.0. Readers must test the type with instanceof before using it.
     */
    @SerializedName("webp")
    @Expose
    private Object webp;
    @SerializedName("liveimage")
    @Expose
    private Boolean liveimage;
    @SerializedName("clickthroughUrl")
    @Expose
    private String clickthroughUrl;
    @SerializedName("thumb")
    @Expose
    private String thumb;
    /**
     * Filled from the nested JSON object under "source". It is null when that key is absent or
     * JSON null.
     */
    @SerializedName("source")
    @Expose
    private Source source;
    @SerializedName("secureUrl")
    @Expose
    private Boolean secureUrl;
    /**
     * Starts null. A missing "tracks" key leaves it null rather than an empty list, so iteration
     * needs a null check.
     */
    @SerializedName("tracks")
    @Expose
    private List<Track> tracks = null;
    /**
     * A single String, not a list. Any splitting into separate tags is up to the caller.
     */
    @SerializedName("tags")
    @Expose
    private String tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public Boolean getMonetize() {
        return monetize;
    }

    public void setMonetize(Boolean monetize) {
        this.monetize = monetize;
    }

    public String getAgeGateId() {
        return ageGateId;
    }

    public void setAgeGateId(String ageGateId) {
        this.ageGateId = ageGateId;
    }

    /**
     * Returns whatever Gson built for "webp", with the same type rules as the field, so callers
     * must cast after an instanceof check.
     */
    public Object getWebp() {
        return webp;
    }

    public void setWebp(Object webp) {
        this.webp = webp;
    }

    public Boolean getLiveimage() {
        return liveimage;
    }

    public void setLiveimage(Boolean liveimage) {
        this.liveimage = liveimage;
    }

    public String getClickthroughUrl() {
        return clickthroughUrl;
    }

    public void setClickthroughUrl(String clickthroughUrl) {
        this.clickthroughUrl = clickthroughUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Boolean getSecureUrl() {
        return secureUrl;
    }

    public void setSecureUrl(Boolean secureUrl) {
        this.secureUrl = secureUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this Video.
     */
    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

}
