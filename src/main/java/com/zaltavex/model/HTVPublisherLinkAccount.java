/*
 * Wraps a publisher link request whose endpoint, method and body all come from the caller through
 * the public setters, since the class sets none of them itself. processResponse turns a 200 reply
 * into data and s_status by way of a temporary Gson instance built through the SerializedName
 * keys. There is no try block, so a null body, malformed JSON or a non-object reply throws out of
 * processResponse to whoever calls it.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class HTVPublisherLinkAccount extends WebRequest {

    @SerializedName("data")
    private String data;
    @SerializedName("s_status")
    private String s_status;

    public String getStatus() {
        return s_status;
    }

    public void setStatus(String status) {
        this.s_status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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
        // A null response, or any status other than 200, leaves both fields unchanged.
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String responseString = response.getResponseString();

                JsonParser jsonParser = new JsonParser();
                Gson gson = new Gson();

                JsonObject jsonObject = jsonParser.parse(responseString).getAsJsonObject();

                HTVPublisherLinkAccount publisherLinkAccount = gson.fromJson(jsonObject, HTVPublisherLinkAccount.class);
                this.s_status = publisherLinkAccount.s_status;
                this.data = publisherLinkAccount.data;
                Log.d(CLASS_TAG, "" + jsonObject.toString());
            }
        }
    }
}
