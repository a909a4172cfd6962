/*
 * Asks the server to redeem points for one publisher entry, using an HTVPublisherData's pubId,
 * adwallId and subid. The constructor sets the endpoint, form headers, POST method and body.
 * processResponse later parses a non-empty 200 JSON reply into a temporary instance through the
 * SerializedName keys and copies three fields onto this one. responseMessage keeps the raw body,
 * and a null or non-200 response leaves all fields unchanged.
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

public class HTVRedeemPoints extends WebRequest {

    /**
     * The reply's leftover key lands here, and getMessage reads it.
     */
    @SerializedName("leftover")
    private String message;
    /**
     * The reply's data key lands here, and getError reads it.
     */
    @SerializedName("data")
    private String error;
    @SerializedName("s_status")
    private String s_status;
    /**
     * Holds the raw reply body, or "" for an empty 200 reply.
     */
    private String responseMessage;



    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getS_status() {
        return s_status;
    }

    public void setS_status(String s_status) {
        this.s_status = s_status;
    }

    /**
     * data must be non-null with non-null pubId, adwallId and subid; values are not URL encoded.
     */
    public HTVRedeemPoints(HTVPublisherData data){
        String baseUrl = "https://streamapp.example/api/user.php?method=redeem";
        setBaseUrl(baseUrl);
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<String, String>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        setHttpHeaders(httpHeaders);
        setMethodName("POST");
        String requestBody = "";
        // Without a signed-in user, the body starts at pubid= and carries no user id.
        if (HTVUser.getUser() != null) {
            requestBody = requestBody.concat("userid=").concat(Utility.getEncyptedUserId() + "&");
        }
        // With pubId 5, adwallId 9 and subid s1, the body is userid=<encrypted
        // id>&pubid=5&adwall_id=9&sub1=s1&key=<encrypted key>. A null value in any of the three
        // throws from concat.
        requestBody = requestBody.concat("pubid=").concat(data.getPubId())
                .concat("&adwall_id=").concat(data.getAdwallId())
                .concat("&sub1=").concat(data.getSubid())
                .concat("&key=").concat(Utility.getEncyptedAPIkey());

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
                    if (responseString != null && responseString.isEmpty()){
                        responseMessage = "";
                    }
                    else if (responseString != null && !responseString.isEmpty()) {
                        responseMessage = responseString;

                        JsonParser jsonParser = new JsonParser();
                        Gson gson = new Gson();

                        try {

                            JsonObject jsonObject = jsonParser.parse(responseString).getAsJsonObject();
                            // Keys missing from the reply come back null and overwrite the earlier
                            // values in the three copies below.
                            HTVRedeemPoints htvRedeemPoints = gson.fromJson(jsonObject.toString(), HTVRedeemPoints.class);
                            this.error = htvRedeemPoints.error;
                            this.s_status = htvRedeemPoints.s_status;
                            this.message = htvRedeemPoints.message;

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
