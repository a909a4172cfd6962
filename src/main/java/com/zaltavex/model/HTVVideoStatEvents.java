/*
 * Reports a video-playback event to the user API and keeps the server's reply. The constructor
 * builds the whole request: a form-encoded POST whose body names the event method and adds the
 * encrypted user id when the current user has an id. After the reply, processResponse parses it
 * with Gson into a temporary instance and copies data and status into this one.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

/**
 * This class provide the information about the video playing events.
 */
public class HTVVideoStatEvents extends WebRequest {

    /**
     * For method "play" with a signed-in user the body is "method=play&userid=" followed by the
     * encrypted id. With no user or no user id it is "method=play&", which keeps the trailing
     * ampersand.
     */
    public HTVVideoStatEvents(String method) {

        String baseUrl = "https://hideout.example/";
        baseUrl = baseUrl.concat("api/user.php");

        String user_id = "";

        if (HTVUser.getUser() != null) {
            if (HTVUser.getUser().getId() != null) {
                user_id = Utility.getEncyptedUserId();
            }
        }

        // An empty encrypted id is treated like no user, so no empty "userid=" pair is sent.
        if (!Utility.isEmpty(user_id)) {
            user_id = "userid=".concat(user_id);
        } else {
            user_id = "";
        }

        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");

        setBaseUrl(baseUrl);
        setMethodName("POST");
        setHttpHeaders(httpHeaders);
        String requestBodyString = "";
        requestBodyString = requestBodyString.concat("method=").concat(method).concat("&").concat(user_id);
        setRequestBody(requestBodyString);
    }

    /**
     * data and status stay null until a 200 reply is parsed.
     */
    @SerializedName("data")
    private String data;

    @SerializedName("s_status")
    private String status;

    /**
     * Returns the status of the request
     *
     * @return Status of rest
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the response data
     */
    public String getData() {
        return data;
    }

    /**
     * This override and the two below only delegate to WebRequest.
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
        super.processResponse(response);
        if (response != null) {
            // A non-200 reply or a null body leaves data and status untouched.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String responseString = response.getResponseString();
                if (responseString != null) {
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    try {
                        // The response is parsed into a throwaway instance, and only data and
                        // status are copied across.
                        JsonObject object = parser.parse(responseString).getAsJsonObject();
                        HTVVideoStatEvents statEvents = gson.fromJson(object.toString(), HTVVideoStatEvents.class);
                        data = statEvents.data;
                        status = statEvents.status;
                        // Logs the whole reply JSON at debug level.
                        Log.d(CLASS_TAG, "" + object.toString());
                    } catch (JsonIOException e) {
                        Utility.printLog(CLASS_TAG, "" + e);
                    }
                }
            }
        }
    }

    /**
     * Being a non-static inner class, each Data instance needs an enclosing HTVVideoStatEvents.
     */
    public class Data {

        @SerializedName("status")
        boolean status;

        public boolean getStatus() {
            return this.status;
        }

    }

}
