/*
 * Fetches the playlist and channel list from the video API and caches the latest result in a
 * static field that is also persisted through HTVLocalPlayListData. getPlayListData serves the
 * cache, or loads it from local storage on first use. processResponse parses a 200 reply with
 * Gson, replaces the cache with the parsed instance, copies its fields into this request, and
 * saves it.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.List;

public class PlaylistData extends WebRequest{

    /**
     * Shared across all instances. It is null until loaded from local storage or replaced by a
     * parsed reply.
     */
    private static PlaylistData playlistData;

    public PlaylistData() {
        String baseUrl = "https://hideout.example/api/video.php?method=getPlaylists";
        setBaseUrl(baseUrl);
    }

    public static PlaylistData getPlayListData() {
        if (playlistData == null) {
            // If local storage also gives null, the cache stays null and the next call tries
            // loading again.
            playlistData = HTVLocalPlayListData.getPlayListData();
        }

        return playlistData;

    }


    private String requestData;

    /**
     * The body is "user_id=" followed by the encrypted id, or an empty string when no user is
     * signed in or the id comes back empty.
     */
    public void setRequestBodyLoginUser() {

        String user_id = "";
        if (HTVUser.getUser() != null) {
            user_id = Utility.getEncyptedUserId();
        }
        requestData="";

        if (!Utility.isEmpty(user_id)) {
            requestData = "user_id=".concat(user_id);
        }

        setRequestBody(requestData);
    }


    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<ChannelInfo> channelInfo = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ChannelInfo> getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(List<ChannelInfo> channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public void processResponse(WebResponse response) {
        super.processResponse(response);
        try {
            if (response != null) {
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String responseString = response.getResponseString();
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    if (responseString != null) {
                        JsonObject object = parser.parse(responseString).getAsJsonObject();
                        // Gson creates the parsed instance through the no-argument constructor, so
                        // it also gets the base URL set.
                        PlaylistData parsedData = gson.fromJson(object.toString(), PlaylistData.class);
                        // The cache points to the parsed object, not to this request, although
                        // this request receives copies of channelInfo and status.
                        playlistData = parsedData;
                        channelInfo = parsedData.channelInfo;
                        status = parsedData.status;

                        HTVLocalPlayListData.savePlayListData(playlistData);

                    }
                }
            }
        } catch (Exception e) {
            // A parse failure happens before the cache is touched, so the old cache survives it. A
            // failure while saving comes after the cache has already been replaced.
            e.printStackTrace();
        }
    }
}
