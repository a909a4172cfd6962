/*
 * Posts to the site's video API to count a view and records the reply. The constructor fixes the
 * URL, the POST method and a form-encoded content type. The caller supplies the form body through
 * setRequestBody before the base WebRequest sends it. processResponse deserializes a 200 reply
 * into a temporary instance and copies its "data" object and "s_status" value onto this one.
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

public class HTVIncreaseWatchCount extends WebRequest {
    @SerializedName("data")
    private Data data;

    @SerializedName("s_status")
    private String status;

    public String getStatus() {
        return status;
    }

    /**
     * status is a primitive boolean, so a missing "status" key reads as false.
     */
    public class Data {
        @SerializedName("status")
        boolean status;

        public boolean getStatus() {
            return status;
        }
    }

    public Data getData() {
        return data;
    }

    public HTVIncreaseWatchCount() {
        String baseUrl = "https://videosite.example/";
        String url = baseUrl.concat("api/video.php");
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        setBaseUrl(url);
        setMethodName("POST");
        setHttpHeaders(header);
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
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String serializedResponse = response.getResponseString();
                if (serializedResponse != null) {
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    JsonElement jsonElement;
                    try {
                        jsonElement = parser.parse(serializedResponse);
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        HTVIncreaseWatchCount increaseWatchCount = gson.fromJson(jsonObject.toString(), HTVIncreaseWatchCount.class);
                        // Both fields are replaced together, so a key absent from the reply resets
                        // its field to null.
                        data = increaseWatchCount.data;
                        status = increaseWatchCount.status;

                        Log.d(CLASS_TAG, "" + jsonObject.toString());
                    } catch (JsonIOException e) {
                        Utility.printLog(CLASS_TAG, "" + e);
                    }
                }
            }
        }
    }
}
