/*
 * Handles a reply in the same way as HTVClickGenerate but builds no request of its own: the caller
 * sets the URL, method and body through the overrides before sending. The reply's click_id is
 * stored in clickId.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class HTVClickIdGenerate extends WebRequest {

    /**
     * Remains null until an HTTP 200 reply with a body has been parsed.
     */
    @SerializedName("click_id")
    private String clickId;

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
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);
        if (webResponse != null) {
            if (webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String responseString = webResponse.getResponseString();
                // Starts as an empty object, so the log line below prints {} when the body is
                // null.
                JsonObject userResponse = new JsonObject();
                Gson gson = new Gson();
                try {
                    JsonParser parser = new JsonParser();
                    if (responseString != null) {
                        userResponse = parser.parse(responseString).getAsJsonObject();
                        // Gson fills a temporary instance, and only its clickId is copied; only
                        // JsonIOException is caught here.
                        HTVClickIdGenerate clickGenerate = gson.fromJson(userResponse, HTVClickIdGenerate.class);
                        clickId = clickGenerate.clickId;
                    }
                    Utility.printLog(CLASS_TAG, userResponse.toString());
                } catch (JsonIOException exception) {
                    Utility.printLog(CLASS_TAG, exception.toString());
                }
            }
        }
    }
}
