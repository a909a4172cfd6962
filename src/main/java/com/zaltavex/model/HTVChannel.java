package com.zaltavex.model;

import com.google.gson.annotations.SerializedName;

/**
 * The channel a video belongs to, as given in a video's "channel" object.
 */
public class HTVChannel {

    /**
     * Gson fills these through the no-argument constructor; a key missing from the object leaves
     * its field null.
     */
    @SerializedName("feed_jw_key")
    String channelKey;
    @SerializedName("feed_name")
    String channelName;

    public HTVChannel() {
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
