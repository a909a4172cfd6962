/*
 * Reports an earning for one ad to the server as a POST form request and stores the updated
 * balances from the reply. The constructor takes a token, its creation time and an ad id. It
 * encrypts "creationTime|adId" and sends that with the encrypted user id, the plain token and the
 * plain creation time. processResponse parses a non-empty 200 reply into a temporary instance and
 * copies status, data, balance and lifetime balance onto this object.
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

public class HTVUpdateCredit extends WebRequest {



    @SerializedName("status")
    private  String s_status;

    @SerializedName("data")
    private  String data;

    @Expose
    @SerializedName("balance")
    private String balance;

    @Expose
    @SerializedName("lifetime_balance")
    private String lifetimeBalance;

    /**
     * Gson fills this in the temporary instance, but processResponse does not copy it, so it stays
     * null on this object.
     */
    @SerializedName("message")
    private  String message;

    private String responseMessage;




    /**
     * With a current user, a null token or createdAt makes String.concat throw
     * NullPointerException; adId is joined with +, so a null there becomes the text "null".
     */
    public HTVUpdateCredit(String token, String createdAt,String adId)
    {
        String baseUrl= "https://videoportal.example/api/video.php?method=updateUserEarning";

        LinkedHashMap<String,String> headers = new LinkedHashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        setHttpHeaders(headers);
        String methodName ="POST";
        setMethodName(methodName);
        HTVUser user = HTVUser.getUser();

        String finalrequestBody="";

        // With no current user the body stays empty.
        if (user!=null)
        {
            String encryptedId =Utility.getEncyptedUserId();
            // For example, createdAt "T1" and adId "42" are joined to "T1|42" before encryption.
            String encryptedAdIDTime = Utility.getEncyptedAdPoints(createdAt+"|"+adId);

            // Body shape is userid=<id>&token=<token>&count=<encrypted>&datetime=<createdAt>.
            finalrequestBody= "userid=";
            finalrequestBody = finalrequestBody.concat(encryptedId);
            finalrequestBody = finalrequestBody.concat("&token=");
            finalrequestBody = finalrequestBody.concat(token);
            finalrequestBody = finalrequestBody.concat("&count=");
            finalrequestBody = finalrequestBody.concat(encryptedAdIDTime);
            finalrequestBody = finalrequestBody.concat("&datetime=");
            finalrequestBody = finalrequestBody.concat(createdAt);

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
                    // An empty body only clears responseMessage; the balance fields keep their
                    // earlier values.
                    if (jsonResponse != null && jsonResponse.isEmpty()) {
                        responseMessage = "";
                    } else if (jsonResponse != null && !jsonResponse.isEmpty())
                    {
                        responseMessage = jsonResponse;

                        JsonParser jsonParser = new JsonParser();
                        Gson gson = new Gson();

                        try
                        {
                            JsonObject responsejsonObject = jsonParser.parse(jsonResponse).getAsJsonObject();

                            // This class has no no-argument constructor, so Gson creates the
                            // temporary object without running the constructor, and no request
                            // setup happens for it.
                            HTVUpdateCredit webResponseObj = gson.fromJson(responsejsonObject.toString(), HTVUpdateCredit.class);

                            this.data = webResponseObj.data;
                            this.s_status = webResponseObj.s_status;
                            this.balance = webResponseObj.balance;
                            this.lifetimeBalance = webResponseObj.lifetimeBalance;

                            Log.d(CLASS_TAG, "" + responsejsonObject.toString());

                        }
                        catch (JsonIOException e)
                        {
                            // Syntax errors and other exceptions reach the outer catch, so
                            // processResponse does not throw.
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
