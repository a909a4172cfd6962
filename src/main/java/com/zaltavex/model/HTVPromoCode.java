/*
 * Redeems a promotional code through the user API. The constructor sets the endpoint, form
 * headers, POST method and body, and processResponse later reads the server's JSON back into this
 * same object. The parsed reply is first deserialized into a throwaway instance of the class
 * through Gson's SerializedName keys. Its six mapped fields are then copied onto this instance, so
 * callers read the results through the getters. responseMessage keeps the raw body text, and a
 * null or non-200 response leaves every field as it was.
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

public class HTVPromoCode extends WebRequest {
    /**
     * The reply's "data" key fills this field, and getMessage exposes it.
     */
    @SerializedName("data")
    private String message;
    @SerializedName("countRedeems")
    private String countRedeems;
    @SerializedName("redeemablePoints")
    private String redeemablePoints;
    @SerializedName("points")
    private String points;
    @SerializedName("error")
    private String error;
    @SerializedName("s_status")
    private String s_status;
    /**
     * Raw response body. It is set to "" for an empty 200 body and stays null until a 200 response
     * with a body arrives.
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

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }


    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRedeemablePoints() {
        return redeemablePoints;
    }

    public void setRedeemablePoints(String redeemablePoints) {
        this.redeemablePoints = redeemablePoints;
    }

    public String getCountRedeems() {
        return countRedeems;
    }

    public void setCountRedeems(String countRedeems) {
        this.countRedeems = countRedeems;
    }

    public HTVPromoCode(String promocode){
        String baseUrl = "https://streamapp.example/api/user.php?method=redeemCode";
        setBaseUrl(baseUrl);
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<String, String>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        setHttpHeaders(httpHeaders);
        setMethodName("POST");
        String requestBody = "";
        // The user id is added only when a user is signed in, so a guest request begins directly
        // with "key=".
        if (HTVUser.getUser() != null) {
            requestBody = requestBody.concat("userid=").concat(Utility.getEncyptedUserId() + "&");
        }
        // The code is appended as given, without URL encoding. With a signed-in user and the code
        // SUMMER, the body reads userid=<encrypted id>&key=<encrypted key>&code=SUMMER.
        requestBody = requestBody.concat("key=").concat(Utility.getEncyptedAPIkey()).concat("&code=")
                .concat(promocode);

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
        // The superclass handles the response first, and the fields below are filled afterwards.
        super.processResponse(response);
        try {
            if (response != null) {
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String responseString = response.getResponseString();
                    // An empty body sets only responseMessage and skips parsing, so the other
                    // fields keep their earlier values.
                    if (responseString != null && responseString.isEmpty()){
                        responseMessage = "";
                    }
                    else if (responseString != null) {
                        responseMessage = responseString;

                        JsonParser jsonParser = new JsonParser();
                        Gson gson = new Gson();

                        try {

                            JsonObject jsonObject = jsonParser.parse(responseString).getAsJsonObject();
                            // Gson reads the object's string form so that the SerializedName keys
                            // apply. Keys missing from the reply come back null and overwrite the
                            // earlier values in the copies below.
                            HTVPromoCode htvPromoCode = gson.fromJson(jsonObject.toString(), HTVPromoCode.class);
                            this.error = htvPromoCode.error;
                            this.s_status = htvPromoCode.s_status;
                            this.message = htvPromoCode.message;
                            this.countRedeems = htvPromoCode.countRedeems;
                            this.points = htvPromoCode.points;
                            this.redeemablePoints = htvPromoCode.redeemablePoints;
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
