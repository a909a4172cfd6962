package com.zaltavex.model.bridplaylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one ad tag of an ad entry.
 */
public class Mobile {

    /**
     * id has no accessor; only Gson fills it.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("url")
    @Expose
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
