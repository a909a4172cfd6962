/*
 * Request model for sending feedback. Its Gson-annotated fields name the payload keys, while
 * callers set the URL, method and body through the base WebRequest setters. processResponse keeps
 * the raw reply text for getResponseMessage.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class HTVFeedBack extends WebRequest {

    @SerializedName("email")
    private int email;

    @SerializedName("message")
    private String message;

    @SerializedName("subid")
    private String subid;

    @SerializedName("pubid")
    private String pubid;

    @SerializedName("os_version")
    private String os_version;

    @SerializedName("app_version")
    private String app_version;

    @SerializedName("device_type")
    private String device_type;

    private String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * These three setter overrides only pass their argument on to WebRequest.
     */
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

                    // A 200 reply sets responseMessage to "" for an empty body, or to the body
                    // text otherwise. A null body, another status or a null response leaves it
                    // unchanged, and it is null until first set.
                    if (serializedResponse != null && serializedResponse.isEmpty()) {
                        responseMessage = "";
                    } else if (serializedResponse != null && !serializedResponse.isEmpty()) {
                        responseMessage = serializedResponse;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
