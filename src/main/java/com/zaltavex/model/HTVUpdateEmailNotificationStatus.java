/*
 * Stores the s_status and data fields from a 200 JSON reply to a notification-status request. No
 * URL, method, headers or body are set in this class, and it declares no constructor.
 * processResponse lets WebRequest handle the response first, then parses the body into a temporary
 * instance with Gson and copies both fields onto this object.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class HTVUpdateEmailNotificationStatus extends WebRequest {


    @SerializedName("s_status")
    private String s_status;

    @SerializedName("data")
    private String data;

    public String getS_status() {
        return s_status;
    }

    public String getData() {
        return data;
    }

    @Override
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);

        if (webResponse != null) {
            // A non-200 status or a null response skips parsing, so the previous field values
            // remain.
            if (webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String jsonResponse = webResponse.getResponseString();
                try {
                    // The catch covers only JsonIOException; malformed JSON, an empty string or a
                    // non-object body throws from processResponse.
                    JsonParser jsonParser = new JsonParser();
                    HTVUpdateEmailNotificationStatus webResponseObj = null;
                    Gson gson = new Gson();
                    // Only a null body is skipped.
                    if (jsonResponse != null) {
                        JsonObject responsejsonObject = jsonParser.parse(jsonResponse).getAsJsonObject();
                        // Gson creates the temporary object through the implicit no-argument
                        // constructor, and then only the two mapped fields are read from it.
                        webResponseObj = gson.fromJson(responsejsonObject, HTVUpdateEmailNotificationStatus.class);

                        this.s_status = webResponseObj.s_status;
                        this.data = webResponseObj.data;
                    }

                } catch (JsonIOException e) {
                    Log.d(CLASS_TAG, "" + e.toString());
                }
            }
        }
    }
}
