/*
 * Configures a POST request to the subscription-status endpoint with a form content type and reads
 * s_status and data from its 200 JSON reply. The constructor sets the method, URL and headers but
 * no body, and no body is set anywhere in this class. processResponse parses a non-null body into
 * a temporary instance with Gson and copies both fields onto this object.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVUpdateSubscriptionStatus extends WebRequest {


    @SerializedName("s_status")
    private String s_status;

    @SerializedName("data")
    private String data;

    /**
     * The headers map is complete before it is passed on, so it already holds the content type
     * when WebRequest receives it.
     */
    public HTVUpdateSubscriptionStatus() {
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String methodName = "POST";
        setMethodName(methodName);
        String baseUrl = "https://videoportal.example/api/user.php?method=addSubscribeStatus";
        setBaseUrl(baseUrl);

        setHttpHeaders(headers);
    }

    public String getS_status() {
        return s_status;
    }

    public String getData() {
        return data;
    }

    @Override
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);

        if (webResponse != null)
        {
            // A null response or any status other than 200 leaves both fields unchanged.
            if (webResponse.getStatusCode() == HttpURLConnection.HTTP_OK)
            {
                String jsonResponse = webResponse.getResponseString();
                try {
                    JsonParser jsonParser = new JsonParser();
                    HTVUpdateSubscriptionStatus webResponseObj = null;
                    Gson gson = new Gson();
                    // Null bodies are skipped.
                    if (jsonResponse != null) {
                        // Only JsonIOException is caught, so malformed JSON, an empty body or a
                        // non-object body throws out of processResponse.
                        JsonObject responsejsonObject = jsonParser.parse(jsonResponse).getAsJsonObject();
                        // Gson runs this class's no-argument constructor for the temporary object,
                        // so its method, URL and headers are set again; only the two fields are
                        // copied back.
                        webResponseObj = gson.fromJson(responsejsonObject, HTVUpdateSubscriptionStatus.class);

                        this.s_status = webResponseObj.s_status;
                        this.data = webResponseObj.data;
                    }

                } catch (JsonIOException e) {
                    Log.d(CLASS_TAG, "" + e.toString());
                }
            }
        }
    }
}
