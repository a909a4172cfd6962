/*
 * Reads s_status and data from a 200 JSON reply into fields that are public and also have getters
 * and setters. This class sets no URL, method or body, and its setter overrides only forward to
 * WebRequest. processResponse parses the body directly into a temporary instance with Gson, copies
 * both fields onto this object and logs the JSON at debug level.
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

public class HTVUpdatePublisher  extends WebRequest
{


    /**
     * Public and also reachable through getStatus and setStatus, so callers can change it either
     * way.
     */
    @SerializedName("s_status")
    public   String s_status;

    @SerializedName("data")
    public   String data;


    public  String getStatus() {
        return s_status;
    }

    public  void setStatus(String s_status) {
        this.s_status = s_status;
    }

    public  String getData() {
        return data;
    }

    public  void setData(String data) {
        this.data = data;
    }



    /**
     * These overrides add nothing beyond calling the WebRequest versions.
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

        if(webResponse != null)
        {
            if(webResponse.getStatusCode() == HttpURLConnection.HTTP_OK)
            {
                String jsonResponse = webResponse.getResponseString();
                JsonParser jsonParser = new JsonParser();
                Gson gson = new Gson();
                // Nothing here handles a null, empty or non-object body. A null string throws when
                // a reader is created for it. An empty string parses to JsonNull, and
                // getAsJsonObject then throws, so the exception leaves processResponse.
                JsonObject responsejsonObject = jsonParser.parse(jsonResponse).getAsJsonObject();
                // Gson uses the implicit no-argument constructor for the temporary instance; only
                // s_status and data are copied back.
                HTVUpdatePublisher webResponseObj = gson.fromJson(responsejsonObject, HTVUpdatePublisher.class);
                this.s_status=webResponseObj.s_status;
                this.data=webResponseObj.data;

                Log.d(CLASS_TAG, "" + responsejsonObject.toString());

            }
        }
    }
}
