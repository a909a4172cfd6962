/*
 * Fetches the current user's balance and lifetime balance with a POST form request and stores them
 * from the JSON reply. The constructor builds the body from the encrypted user id and encrypted
 * key, or leaves it empty when there is no current user. processResponse parses a non-empty 200
 * reply into a temporary instance and copies status, data, balance and lifetime balance onto this
 * object, then logs the JSON at debug level.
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
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVTotalEarningCounts extends WebRequest {



    /**
     * Maps the JSON key status, not s_status as in the token reply.
     */
    @SerializedName("status")
    private String s_status;

    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("balance")
    private String balance;

    @Expose
    @SerializedName("lifetime_balance")
    private String lifetimeBalance;

    /**
     * Has no serialized name and is not copied in processResponse, so it holds only what a caller
     * sets through the setter.
     */
    private String conversionPoints;




    public HTVTotalEarningCounts() {
        String baseUrl= "https://videoportal.example/api/video.php?method=getUserAmount";

        LinkedHashMap<String,String> headers = new LinkedHashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        setHttpHeaders(headers);
        String methodName ="POST";
        setMethodName(methodName);
        HTVUser user = HTVUser.getUser();

        // Stays empty when no user is returned, so the request has no form fields.
        String finalrequestBody="";

        if (user!=null)
        {

            String encryptedId =Utility.getEncyptedUserId();
            String encryptedAPIKEY =Utility.getEncyptedAPIkey();
            // Body shape is userid=<id>&key=<key>; unlike the token request, the key is encrypted
            // without a timestamp and no datetime is sent.
            finalrequestBody= "userid=";
            finalrequestBody = finalrequestBody.concat(encryptedId);
            finalrequestBody = finalrequestBody.concat("&key=");
            finalrequestBody = finalrequestBody.concat(encryptedAPIKEY);

        }

        setBaseUrl(baseUrl);

        setRequestBody(finalrequestBody);

    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getLifetimeBalance() {
        return lifetimeBalance;
    }

    public void setLifetimeBalance(String lifetimeBalance) {
        this.lifetimeBalance = lifetimeBalance;
    }

    public String getConversionPoints() {
        return conversionPoints;
    }

    public void setConversionPoints(String conversionPoints) {
        this.conversionPoints = conversionPoints;
    }

    public  String getS_status() {
        return s_status;
    }

    public  String getData() {
        return data;
    }

    @Override
    public void setBaseUrl(String url)
    {
        super.setBaseUrl(url);
    }

    @Override
    public void setRequestBody(String requestBody)
    {
        super.setRequestBody(requestBody);
    }

    @Override
    public void setMethodName(String methodname)
    {
        super.setMethodName(methodname);
    }


    @Override
    public void processResponse(WebResponse webResponse)
    {
        super.processResponse(webResponse);

        try
        {
            if(webResponse != null)
            {
                if(webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String jsonResponse = webResponse.getResponseString();
                    // A null or empty body skips parsing and leaves the earlier values in place.
                    if (jsonResponse != null && !jsonResponse.isEmpty())
                    {

                        JsonParser jsonParser = new JsonParser();
                        Gson gson = new Gson();

                        try
                        {
                            JsonObject responsejsonObject = jsonParser.parse(jsonResponse).getAsJsonObject();

                            // Gson runs the no-argument constructor for this temporary object,
                            // repeating the request setup; only four fields are copied back.
                            HTVTotalEarningCounts webResponseObj = gson.fromJson(responsejsonObject.toString(), HTVTotalEarningCounts.class);

                            this.data = webResponseObj.data;
                            this.s_status = webResponseObj.s_status;
                            this.balance = webResponseObj.balance;
                            this.lifetimeBalance = webResponseObj.lifetimeBalance;

                            Log.d(CLASS_TAG, "" + responsejsonObject.toString());

                        }
                        catch (JsonIOException e)
                        {
                            // Syntax errors and other runtime exceptions fall through to the outer
                            // catch, which prints the stack trace instead of throwing.
                            Utility.printLog(CLASS_TAG, "" + e);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
