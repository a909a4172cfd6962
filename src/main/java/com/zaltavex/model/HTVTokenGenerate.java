/*
 * Sets up a GET request to the token URL read from the configuration settings, with a JSON content
 * type and a fixed Referer header, and reads token and created_at from the JSON reply. No request
 * body is set. processResponse parses a 200 reply into a temporary instance with Gson and copies
 * both fields onto this object.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVTokenGenerate extends WebRequest {



    @SerializedName("token")
    private  String token;

    @SerializedName("created_at")
    private  String created_at;


    /**
     * The URL is captured once here, so later changes to the settings do not affect an instance
     * that already exists.
     */
    public HTVTokenGenerate() {

        // Reads the settings chain at construction time.
        String baseUrl=HTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getTokenUrl();

        LinkedHashMap<String,String> headers = new LinkedHashMap<>();
        headers.put("Content-Type","application/json");
        headers.put("Referer","https://videoportal.example/watchmobile.php");
        setHttpHeaders(headers);
        String methodName ="GET";
        setMethodName(methodName);


        setBaseUrl(baseUrl);
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

       // A null response or any status other than 200 leaves both fields unchanged.
       if (webResponse!=null && webResponse.getStatusCode() == HttpURLConnection.HTTP_OK)
        {
            String jsonResponse = webResponse.getResponseString();

            if (jsonResponse!=null)
            {

                JsonParser jsonParser = new JsonParser();
                Gson gson = new Gson();

                    // Nothing here catches parse errors: a body that is not valid JSON, or not a
                    // JSON object, makes processResponse throw.
                    JsonObject responsejsonObject = jsonParser.parse(jsonResponse).getAsJsonObject();

                // Gson builds the temporary instance with the no-argument constructor, which reads
                // the settings chain again.
                HTVTokenGenerate webResponseObj = gson.fromJson(responsejsonObject, HTVTokenGenerate.class);

                    this.created_at = webResponseObj.created_at;
                this.token = webResponseObj.token;

                }

        }
    }
}
