/*
 * Asks the site's user API for the device's public IP with a GET request. processResponse parses
 * the whole reply with Gson into a temporary HTVGetPublicIp and keeps its "data" object. When that
 * object is present, it copies the IP into the shared static AppConstants.devicePublicIp, so the
 * address outlives this request object.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVGetPublicIp extends WebRequest {
    @SerializedName("data")
    private Data data;

    @SerializedName("s_status")
    private String status;

    public String getStatus() {
        return status;
    }

    /**
     * Payload under the reply's "data" key. status is a boxed Boolean, so it stays null when the
     * key is absent instead of defaulting to false.
     */
    public class Data {
        @Expose
        @SerializedName("status")
        private Boolean status;
        @Expose
        @SerializedName("ip")
        private String ip;

        public Boolean getStatus() {
            return status;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

    }

    public Data getData() {
        return data;
    }

    /**
     * The API method is named in the query string, so this GET carries no body.
     */
    public HTVGetPublicIp() {
        String url = "https://videosite.example/api/user.php?method=getIP";
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        setBaseUrl(url);
        setMethodName("GET");
        setHttpHeaders(header);
    }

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
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String serializedResponse = response.getResponseString();
                if (serializedResponse != null) {
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    JsonElement jsonElement;
                    try {
                        jsonElement = parser.parse(serializedResponse);
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // Gson builds a fresh instance from the re-serialized object. Only its
                        // data field is copied onto this object.
                        HTVGetPublicIp getPublicIp = gson.fromJson(jsonObject.toString(), HTVGetPublicIp.class);
                        data = getPublicIp.data;
                        // A reply without "data" leaves data null and does not change the shared
                        // IP.
                        if (data != null)
                            AppConstants.devicePublicIp = data.getIp();
                        Log.d(CLASS_TAG, "" + jsonObject.toString());
                    } catch (JsonIOException e) {
                        Utility.printLog(CLASS_TAG, "" + e);
                    }
                }
            }
        }
    }
}
