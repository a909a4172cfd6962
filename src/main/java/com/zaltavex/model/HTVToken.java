/*
 * Builds a POST request that asks the server for a valid token and reads the token, status and
 * timestamp back from its JSON reply. The constructor sets the headers, method and URL, plus a
 * form body made from the current user's encrypted id, a key encrypted with a fresh timestamp, and
 * that same timestamp. processResponse parses a 200 reply into a temporary instance with Gson and
 * copies its three mapped fields onto this object, where the getters then return them.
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
import java.util.LinkedHashMap;

public class HTVToken extends WebRequest {



    /**
     * Filled only by processResponse from the JSON key in the annotation; null until a 200 reply
     * with a non-empty body has been parsed.
     */
    @SerializedName("token")
    private  String token;

    @SerializedName("s_status")
    private  String status;

    @SerializedName("datetime")
    private String createdAt;

    /**
     * Raw reply text after a 200 reply: empty for an empty body, otherwise the whole JSON string.
     */
    private String responseMessage;

    public HTVToken() {
        String baseUrl= "https://videoportal.example/api/user.php?method=getValidToken";

        LinkedHashMap<String,String> headers = new LinkedHashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        setHttpHeaders(headers);
        String methodName ="POST";
        setMethodName(methodName);
        HTVUser user = HTVUser.getUser();

        // Stays empty when HTVUser.getUser() returns null, so the request is configured with no
        // form fields at all.
        String finalrequestBody="";

        if (user!=null)
        {
            // The API key is encrypted together with the same timestamp that is sent as datetime
            String dateTime=Utility.getStringDate();
            String encryptedId =Utility.getEncyptedUserId();
            // The same dateTime value is passed to the key encryption and sent as datetime, so
            // both must come from this single call.
            String encryptedAPIKEY =HTVEncryptor.getEncyptedAPIkey(dateTime);
            // Gives a body shaped like userid=<id>&secret=<key>&datetime=<time>, with the values
            // joined as they are and not URL-encoded here.
            finalrequestBody= "userid=";
            finalrequestBody = finalrequestBody.concat(encryptedId);
            finalrequestBody = finalrequestBody.concat("&secret=");
            finalrequestBody = finalrequestBody.concat(encryptedAPIKEY);
            finalrequestBody = finalrequestBody.concat("&datetime=");
            finalrequestBody = finalrequestBody.concat(dateTime);
        }

        setBaseUrl(baseUrl);

        setRequestBody(finalrequestBody);

    }

    public  String getStatus() {
        return status;
    }

    public  void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * These overrides only forward to WebRequest; the constructor calls them to configure the
     * request.
     */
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
                if(webResponse.getStatusCode() == HttpURLConnection.HTTP_OK)
                {

                    String jsonResponse = webResponse.getResponseString();
                    // An empty body only clears responseMessage and leaves token, status and
                    // createdAt as they were.
                    if (jsonResponse != null && jsonResponse.isEmpty()) {
                        responseMessage = "";
                    }
                    else if(jsonResponse != null && !jsonResponse.isEmpty())
                    {
                        responseMessage = jsonResponse;

                        JsonParser jsonParser = new JsonParser();
                        Gson gson = new Gson();

                        try {
                            // Parsing to a JsonObject first means a reply that is not a JSON
                            // object fails in getAsJsonObject before Gson runs.
                            JsonObject responsejsonObject = jsonParser.parse(jsonResponse).getAsJsonObject();
                            // Gson creates this temporary object through the no-argument
                            // constructor, so the request setup above runs again for it; only the
                            // three mapped fields are copied back.
                            HTVToken webResponseObj = gson.fromJson(responsejsonObject.toString(), HTVToken.class);
                            this.token=webResponseObj.token;
                            this.status=webResponseObj.status;
                            this.createdAt=webResponseObj.createdAt;
                        }
                        catch (JsonIOException e)
                        {
                            // Only JsonIOException is logged here; syntax errors and other
                            // exceptions reach the outer catch, so processResponse does not throw.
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
