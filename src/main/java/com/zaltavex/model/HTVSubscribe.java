/*
 * Changes the current user's subscription to a channel feed and reads the server's reply. The
 * caller must call setSubscribeStatus before setParameters, because the body's status value comes
 * from that field. setParameters then sets the endpoint, headers and POST body with an encrypted
 * user id. processResponse parses a non-empty 200 JSON reply into a temporary instance and copies
 * data and s_status, while responseMessage holds the raw body.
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

public class HTVSubscribe extends WebRequest {

    private String responseMessage;
    @SerializedName("data")
    private String data;
    @SerializedName("message")
    private String message;
    @SerializedName("s_status")
    private String s_status;
    /**
     * Sent as the status form value; a null here makes setParameters throw when it appends the
     * value.
     */
    private String subscribeStatus;

    public String getS_status() {
        return s_status;
    }

    public String getData() {
        return data;
    }

    public HTVSubscribe() {
    }
    
    public String getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(String subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    /**
     * Requires a signed-in user.
     */
    public void setParameters(boolean isSubscribe, String channelFeedId){
        String baseUrl = "https://streamapp.example/api/user.php?method=addSubscribeStatus";
        setBaseUrl(baseUrl);
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        setHttpHeaders(httpHeaders);
        setMethodName("POST");
        String requestBody = "";
        String userId = "";
        // This throws when no user is signed in.
        userId = HTVUser.getUser().getId();
        userId = HTVEncryptor.encryptDataForDeletePublisher(userId);
        // Strip line breaks and escape '+' so the encrypted id survives the form body
        userId = userId.replace("\n","");
        userId = userId.replace("+","%2b");

        // For example, an encrypted id of ab+c followed by a newline is appended as ab%2bc.
        requestBody = requestBody.concat("user_id=").concat(userId);


        // channelFeedId is appended without encoding, so status 1 and feed 12 give the tail
        // &status=1&feed_id=12.
        requestBody = requestBody.concat("&status=").concat(subscribeStatus)
                .concat("&feed_id=").concat(channelFeedId)
                ;

        setRequestBody(requestBody);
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
                        if (responseString != null) {
                            JsonParser jsonParser = new JsonParser();
                            Gson gson = new Gson();

                            try {

                                JsonObject jsonObject = jsonParser.parse(responseString).getAsJsonObject();
                                // Keys missing from the reply come back null and overwrite both
                                // copied fields. The reply's message key is parsed but not copied.
                                HTVSubscribe subscribe = gson.fromJson(jsonObject.toString(), HTVSubscribe.class);
                                this.data = subscribe.data;
                                this.s_status = subscribe.s_status;

                                Log.d(CLASS_TAG, "" + jsonObject.toString());

                            } catch (JsonIOException e) {
                                // Only Gson IO errors land here. A malformed body throws a
                                // different exception, and the outer catch prints its stack trace.
                                Utility.printLog(CLASS_TAG, "" + e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
