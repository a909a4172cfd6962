/*
 * Represents one video's details and also serves as the web request that fetches them.
 * setParameters must run first: it builds a form-encoded POST to the video-info endpoint carrying
 * the video id and, when a user is signed in, the encrypted user id. After the reply,
 * processResponse takes the "data" value and passes it to initHTVVideoFromJSON, which fills the
 * fields and rebuilds the reaction list. Two fields, categoryName and index, are set only by
 * callers and are never read from a response. getTitle picks between two fields based on the
 * player chosen in the global configuration.
 */
package com.zaltavex.model;

import android.graphics.Bitmap;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.JsonIOException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTVVideoInfo extends WebRequest implements Serializable {

    @SerializedName("description")
    String description;
    @SerializedName("duration")
    String duration;
    @SerializedName("views")
    String views;
    @SerializedName("title")
    String title;
    @SerializedName("name")
    String name;

    @SerializedName("id")
    String id;
    @SerializedName("image")
    String image;
    @SerializedName("pubdate")
    String pubdate;
    /**
     * Counts and flags stay as the raw strings from the server, so callers must parse numbers
     * themselves.
     */
    @SerializedName("reactions_count")
    String reactionCount;
    @SerializedName("liked_status")
    String likedStatus;
    @SerializedName("likes_count")
    String likesCount;

    /**
     * Replaced as a whole by initHTVReactionFromJSON when a reply has a "feedbacks" array, and
     * left as it was otherwise.
     */
    @SerializedName("feedbacks")
    List<HTVReaction> htvReactionList;

    /**
     * categoryName and index are set only through their setters and are never filled by
     * initHTVVideoFromJSON.
     */
    private String categoryName;
    private int index;


    public Bitmap bitmap;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getViews() {
        return views;
    }

    public String getTitle() {

        // initHTVVideoFromJSON fills title but never name, so with any player other than JWPlayer
        // this returns name as set elsewhere, or null.
        if (HTVConfigurationSetting.getSettings().selectedVideoPlayer == HTVConfigurationSetting.SelectedVideoPlayer.JWPLAYER) {
            return title;
        }
        return name;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getLikedStatus() {
        return likedStatus;
    }

    public void setLikedStatus(String likedStatus) {
        this.likedStatus = likedStatus;
    }

    /**
     * Only the exact string "1" counts as liked, so "0", "", "true" or " 1" all give false.
     */
    public boolean isLiked() {
        if (!Utility.isEmpty(likedStatus) && likedStatus.contentEquals("1")) {
            return true;
        }
        return false;
    }

    public List<HTVReaction> getHtvReactionList() {
        return htvReactionList;
    }

    public void setHtvReactionList(List<HTVReaction> htvReactionList) {
        this.htvReactionList = htvReactionList;
    }

    //HTVReactionList

    private void initHTVReactionFromJSON(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("feedbacks");

        // optJSONArray yields null when the key is missing or is not an array, and in that case
        // the earlier list is kept.
        if (jsonArray == null) return;

        // The list is built in a local that shadows the field and is assigned only at the end, so
        // the field is never left partly filled.
        List<HTVReaction>htvReactionList = new ArrayList<>();

        for (int i = 0;i<jsonArray.length(); i++) {

            HTVReaction htvReaction = new HTVReaction();
            // An element that is not an object makes getJSONObject throw, so that element is
            // logged and skipped, and the list can end up shorter than the array.
            JSONObject reactionObject = null;
            try {
                reactionObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (reactionObject != null) {

                // optString returns "" for a missing key, so a reaction with no "count" still gets
                // added with an empty count.
                htvReaction.setType(reactionObject.optString("type"));
                htvReaction.setStatus(reactionObject.optString("status"));
                htvReaction.setCount(reactionObject.optString("count"));

                htvReactionList.add(htvReaction);

            }
        }

        this.htvReactionList = htvReactionList;

    }

    private void initHTVVideoFromJSON(JSONObject jsonObject) {

        try {
            // id, likedStatus, likesCount and reactionCount have no fallback, so a missing key
            // resets them to "". The other fields fall back to their current values, so a reply
            // without "views" keeps the old views, while one without "likes_count" sets likesCount
            // to "".
            id = jsonObject.optString("id");
            description = jsonObject.optString("description", description);
            views = jsonObject.optString("views", views);
            title = jsonObject.optString("title", title);
            pubdate = jsonObject.optString("pubdate", pubdate);
            image = jsonObject.optString("image", image);
            likedStatus = jsonObject.optString("liked_status");
            likesCount = jsonObject.optString("likes_count");
            reactionCount = jsonObject.optString("reactions_count");

            initHTVReactionFromJSON(jsonObject);

            // Duration is filled only while it is still null. Once it is set, even to "", later
            // replies never change it.
            if (duration==null) {
                duration = jsonObject.optString("duration");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * For id "42" with a signed-in user the body becomes "video_id=42&user_id=" followed by the
     * encrypted id. With no user it is just "video_id=42".
     */
    public void setParameters(String id) {
        setBaseUrl("https://hideout.example/api/video.php?method=getVideoInfo");
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<String, String>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        setHttpHeaders(httpHeaders);
        String requestBody = "";
        setMethodName("POST");
        requestBody = requestBody.concat("video_id=").concat(id);
        if (HTVUser.getUser() != null) {
            requestBody = requestBody.concat("&user_id=").concat(Utility.getEncyptedUserId());
        }
        setRequestBody(requestBody);
    }

    /**
     * This override and the two below only delegate to WebRequest and add no behaviour.
     */
    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
    }

    @Override
    public void setRequestBody(String requestBody) {
        super.setRequestBody(requestBody);
    }

    @Override
    public void setMethodName(String methodName) {
        super.setMethodName(methodName);
    }

    @Override
    public void processResponse(WebResponse response) {
        // The base class handles the response first, and only then are the fields parsed from it.
        super.processResponse(response);
        if (response != null) {
            try {
                // A non-200 status or an empty body leaves every field unchanged.
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String responseString = response.getResponseString();
                    if (responseString != null && !responseString.isEmpty()) {
                        if (!responseString.isEmpty()) {
                            try {
                                // The "data" value is read as a string and parsed again, so it
                                // must be a JSON object or a string holding one.
                                JSONObject rootObject = new JSONObject(responseString);
                                String json = rootObject.optString("data");
                                JSONObject jsonObject = new JSONObject(json);

                                initHTVVideoFromJSON(jsonObject);

                            } catch (JsonIOException e) {
                                Utility.printLog(CLASS_TAG, "" + e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
