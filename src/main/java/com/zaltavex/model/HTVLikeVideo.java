/*
 * Sends a like update for a video as a form POST and stores the server's reply. A caller first
 * sets likeStatus, then calls setParameters with the video key, which sets the URL, headers,
 * method and form body. After the base WebRequest runs, processResponse keeps the raw reply in
 * responseMessage and copies the parsed "data" and "status" values onto this object.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVLikeVideo extends WebRequest {

    /**
     * Holds the reply's "status" key, despite the s_ prefix in the field name.
     */
    @SerializedName("status")
    private String s_status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    private String likeStatus;

    private String responseMessage;

    public String getS_status() {
        return s_status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The parsed "data" object. likes and liked are kept as the strings the reply sends.
     */
    public class Data {

        @SerializedName("likes")
        String likes;
        @SerializedName("liked")
        String liked;

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getLiked() {
            return liked;
        }

        public void setLiked(String liked) {
            this.liked = liked;
        }
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * Call this after setLikeStatus: if likeStatus is null, String.concat throws
     * NullPointerException while the body is built.
     */
    public void setParameters(String videokey) {
        String url = "https://videosite.example//api/video.php?method=updateLikes";
        setBaseUrl(url);
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        setHttpHeaders(header);
        setMethodName("POST");
        String body = "";
        // user_id is sent only when a user is stored, in the form Utility.getEncyptedUserId
        // returns. For example, with no user, likeStatus "1" and key "abc", the body is
        // status=1&video_key=abc.
        if (HTVUser.getUser() != null) {
            body = body.concat("user_id=").concat(Utility.getEncyptedUserId() + "&");
        }
        body = body.concat("status=").concat(likeStatus).concat("&video_key=").concat(videokey);

        setRequestBody(body);
    }


    @Override
    public void setBaseUrl(String URL) {
        super.setBaseUrl(URL);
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
        super.processResponse(response);
        if (response != null) {
            try {
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String serializedResponse = response.getResponseString();

                    // An empty body only clears responseMessage; parsing is tried only for
                    // non-empty text.
                    if (serializedResponse != null && serializedResponse.isEmpty()) {
                        responseMessage = "";
                    } else if (serializedResponse != null && !serializedResponse.isEmpty()) {
                        responseMessage = serializedResponse;

                        JsonParser parser = new JsonParser();
                        Gson gson = new Gson();
                        JsonElement jsonElement;
                        try {
                            jsonElement = parser.parse(serializedResponse);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            // data and s_status are both replaced from the new instance, so a key
                            // missing from the reply sets its field to null.
                            HTVLikeVideo htvLikeVideo = gson.fromJson(jsonObject.toString(), HTVLikeVideo.class);
                            data = htvLikeVideo.data;
                            s_status = htvLikeVideo.s_status;
                            Log.d(CLASS_TAG, "" + jsonObject.toString());
                        } catch (JsonIOException e) {
                            Utility.printLog(CLASS_TAG, "" + e);
                        }
                    }
                }
            } catch (Exception e) {
                // The outer catch logs any other failure, such as a body that is not a JSON
                // object.
                e.printStackTrace();
            }

        }
    }
}
