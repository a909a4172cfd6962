/*
 * Sends a form-encoded POST whose body is method=checkProxy and keeps the reply's s_status string
 * and nested data.status flag. Callers read getStatus and getData after processResponse has run;
 * both stay null until an HTTP 200 reply with a body has been parsed.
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

public class HTVCheckProxy extends WebRequest {
    @SerializedName("s_status")
    private String status;
    @SerializedName("data")
    private Data data;


    public HTVCheckProxy() {
        String baseUrlPath = "http://proxy-check.example/".concat("api/user.php");
        String jsonRequestBody = "";
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        setBaseUrl(baseUrlPath);
        setMethodName("POST");
        setHttpHeaders(httpHeaders);
        // The body is the single form field method=checkProxy; no other parameters are sent.
        jsonRequestBody += "method=" + "checkProxy";
        setRequestBody(jsonRequestBody);
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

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
        // Gson fills a temporary instance from the reply, and only its data and status are copied
        // onto this request.
        super.processResponse(webResponse);
        if (webResponse != null) {
            if (webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String jsonObj = webResponse.getResponseString();
                if (jsonObj != null) {
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    try {
                        JsonObject checkProxyObj = parser.parse(jsonObj).getAsJsonObject();
                        HTVCheckProxy checkProxy = gson.fromJson(checkProxyObj.toString(), HTVCheckProxy.class);
                        data = checkProxy.data;
                        status = checkProxy.status;
                        Log.d(CLASS_TAG, "" + checkProxyObj.toString());
                    } catch (JsonIOException exception) {
                        Utility.printLog(CLASS_TAG, "" + exception);
                    }
                }
            }
        }
    }

    /**
     * Gson sets status from data.status; it stays false when that key is absent.
     */
    public class Data {
        @SerializedName("status")
        boolean status;

        public boolean getStatus() {
            return status;
        }
    }
}
