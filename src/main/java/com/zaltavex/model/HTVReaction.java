/*
 * Sends a reaction to a video through the feedback method and records the server's reply. The
 * no-argument constructor sets nothing; setParameters sets the endpoint, headers and form body
 * before the request runs. The name and image fields are plain holders that no request or response
 * code reads. processResponse parses the reply with org.json rather than Gson. It puts the reply's
 * status into result and its count into count, while the status field, and therefore
 * isSelectedStatus, changes only through setStatus.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.JsonIOException;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class HTVReaction extends WebRequest {
    @SerializedName("status")
    private String status;
    @SerializedName("count")
    private String count;
    @SerializedName("type")
    private String type;
    private int selectedImage;
    private int unselectedImage;
    private String name;
    /**
     * Filled from the reply's status key, and kept separate from the status field.
     */
    private String result;

    private String responseMessage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(int selectedImage) {
        this.selectedImage = selectedImage;
    }

    public int getUnselectedImage() {
        return unselectedImage;
    }

    public void setUnselectedImage(int unselectedImage) {
        this.unselectedImage = unselectedImage;
    }

    /**
     * Returns true only for the exact text "1"; null or any other value gives false.
     */
    public boolean isSelectedStatus() {
        return this.status != null && this.status.contentEquals("1");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    /**
     * Arguments are appended as given, without URL encoding, and a null argument throws from
     * concat. With a user signed in and the arguments 1, love and 77, the body is
     * user_id=<encrypted id>&status=1&type=love&video_id=77. Without a user, the body starts at
     * status=.
     */
    public void setParameters( String status, String loveType ,String videoId) {
        String baseUrl = "https://streamapp.example/api/video.php?method=feedback";
        setBaseUrl(baseUrl);
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        setHttpHeaders(httpHeaders);
        setMethodName("POST");
        String requestBody = "";

        if( HTVUser.getUser() != null ){
            requestBody = requestBody.concat("user_id=").concat(Utility.getEncyptedUserId() + "&");
        }
        requestBody = requestBody.concat("status=").concat(status)
                .concat("&type=").concat(loveType)
                .concat("&video_id=").concat(videoId);

        setRequestBody(requestBody);
    }

    public HTVReaction() {

    }

    @Override
    public void setBaseUrl(String s) {
        super.setBaseUrl(s);
    }

    @Override
    public void setRequestBody(String s) {
        super.setRequestBody(s);
    }

    @Override
    public void setMethodName(String s) {
        super.setMethodName(s);
    }

    @Override
    public void processResponse(WebResponse response) {
        super.processResponse(response);
        try {
            if (response != null) {
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String responseString = response.getResponseString();
                    if (responseString != null && responseString.isEmpty()) {
                        this.responseMessage = "";
                    } else if (responseString != null && !responseString.isEmpty()) {
                        this.responseMessage = responseString;

                        try {

                            JSONObject jsonObject = new JSONObject(responseString);
                            // optString returns "" for a missing key, so a reply without status or
                            // count blanks the earlier value rather than keeping it.
                            this.result = jsonObject.optString("status");
                            this.count = jsonObject.optString("count");
                            Log.d(CLASS_TAG, "" + jsonObject.toString());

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
