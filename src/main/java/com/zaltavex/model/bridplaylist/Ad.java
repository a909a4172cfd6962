/*
 * Gson data holder for one ad entry in a playlist response: its type, timing type, overlay start
 * and duration, cue points and per-mobile settings. It has plain getters and setters and no logic
 * of its own.
 */
package com.zaltavex.model.bridplaylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ad {

    @SerializedName("adType")
    @Expose
    private String adType;
    @SerializedName("adTimeType")
    @Expose
    private String adTimeType;
    /**
     * Declared as Object, so Gson stores whatever JSON appears here as a String, Double, List or
     * Map. Callers must check the type before using it.
     */
    @SerializedName("overlayStartAt")
    @Expose
    private Object overlayStartAt;
    @SerializedName("overlayDuration")
    @Expose
    private String overlayDuration;
    /**
     * Also declared as Object, with the same rule: Gson chooses the Java type from the JSON shape.
     */
    @SerializedName("cuepoints")
    @Expose
    private Object cuepoints;
    /**
     * This stays null when the reply has no "mobile" key, and Gson replaces it with a list when
     * the key is present.
     */
    @SerializedName("mobile")
    @Expose
    private List<Mobile> mobile = null;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdTimeType() {
        return adTimeType;
    }

    public void setAdTimeType(String adTimeType) {
        this.adTimeType = adTimeType;
    }

    public Object getOverlayStartAt() {
        return overlayStartAt;
    }

    public void setOverlayStartAt(Object overlayStartAt) {
        this.overlayStartAt = overlayStartAt;
    }

    public String getOverlayDuration() {
        return overlayDuration;
    }

    public void setOverlayDuration(String overlayDuration) {
        this.overlayDuration = overlayDuration;
    }

    public Object getCuepoints() {
        return cuepoints;
    }

    public void setCuepoints(Object cuepoints) {
        this.cuepoints = cuepoints;
    }

    public List<Mobile> getMobile() {
        return mobile;
    }

    public void setMobile(List<Mobile> mobile) {
        this.mobile = mobile;
    }

}
