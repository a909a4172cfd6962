/*
 * Fetches the latest videos with a GET request and wraps the whole JSON reply in an HTVCategory.
 * Read it through getHtvCategory after processResponse.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class HTVLatestVideo extends WebRequest {

    HTVCategory htvCategory;

    public HTVCategory getHtvCategory() {
        return htvCategory;
    }

    /**
     * No headers are set, and the API method is named in the query string.
     */
    public HTVLatestVideo() {
        super();
        String baseUrl = "https://videosite.example/";
        String url = baseUrl.concat("api/video.php?method=getLatestVideos");
        setBaseUrl(url);
        setMethodName("GET");
    }

    @Override
    public void processResponse(WebResponse response) {
        super.processResponse(response);
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {

                String serializedResponse = response.getResponseString();

                if (serializedResponse != null) {
                    try {
                        JSONObject object = new JSONObject(serializedResponse);
                        // htvCategory stays null until a 200 reply arrives whose body parses as a
                        // JSON object. A parse failure is logged and keeps the previous value.
                        htvCategory = new HTVCategory(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(CLASS_TAG, "JsonIOException===========" + e);
                    }
                }
            }
        }
    }
}
