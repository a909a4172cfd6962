/*
 * Fetches most-viewed videos for a filter with a GET request and wraps the JSON reply in an
 * HTVCategory. The URL is built in setBaseUrl, whose argument is the filter value rather than a
 * URL, so the caller must set it before the request runs.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.JsonIOException;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class HTVMostViewedVideo extends WebRequest {

    HTVCategory htvCategory;

    public HTVCategory getHtvCategory() {
        return htvCategory;
    }

    public HTVMostViewedVideo() {
        super();
        setMethodName("GET");
    }

    /**
     * This override turns the filter into the full URL, so setBaseUrl must not be given a complete
     * address.
     */
    @Override
    public void setBaseUrl(String filter) {
        // The filter is appended unescaped. For example, setBaseUrl("x") requests the
        // getMostViewed URL ending in filter=x.
        String url = "https://videosite.example/api/video.php?method=getMostViewed&filter=" + filter;
        super.setBaseUrl(url);
    }

    @Override
    public void processResponse(WebResponse response) {
        super.processResponse(response);
        if(response != null){
            if(response.getStatusCode() == HttpURLConnection.HTTP_OK){
                String serializedResponse = response.getResponseString();
                if (serializedResponse != null) {
                    try {
                        JSONObject object = new JSONObject(serializedResponse);
                        // htvCategory changes only for a 200 reply whose non-null body parses as a
                        // JSON object.
                        htvCategory = new HTVCategory(object);
                    } catch (JsonIOException e) {

                        Log.d(CLASS_TAG, "JsonIOException===========" + e);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // This line logs on every call, including a null response or a non-200 status.
        Log.i("LatestVideoService", String.valueOf(response));
    }
}
