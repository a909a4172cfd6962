/*
 * Builds a GET to the click URL from the lead settings, with affiliate query parameters taken from
 * the constructor arguments, and reads click_id from the JSON reply. getClickId returns null until
 * processResponse has handled an HTTP 200 reply that has a body.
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

public class HTVClickGenerate extends WebRequest {
    @SerializedName("click_id")
    private String clickId;
    @SerializedName("s_status")
    private String status;

    /**
     * The click URL comes from the lead settings. Arguments are concatenated as given, without URL
     * encoding. prod and prod_channel are fixed.
     */
    public HTVClickGenerate(String longId, String pubCID, String offerCode, String apiKey) {
        // Requires the configuration settings and their lead info to be loaded already, since the
        // base URL comes from there.
        String baseUrlPath = HTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getClickUrl();
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        // Example: arguments L, P, O and K give the query
        // ?aff=L&camp=P&from=O&prod=4&sub1=K&prod_channel=5; a null argument makes concat throw.
        baseUrlPath = baseUrlPath.concat("?aff=").concat(longId)
                .concat("&camp=").concat(pubCID)
                .concat("&from=").concat(offerCode)
                .concat("&prod=").concat("4")
                .concat("&sub1=").concat(apiKey)
                .concat("&prod_channel=").concat("5");

        setBaseUrl(baseUrlPath);
        setMethodName("GET");
        setHttpHeaders(httpHeaders);
    }

    public String getClickId() {
        return clickId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
        super.processResponse(webResponse);
        if (webResponse != null) {
            if (webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String responseString = webResponse.getResponseString();
                // Starts as an empty object, so the log line below prints {} when the body is
                // null.
                JsonObject userResponse = new JsonObject();
                Gson gson = new Gson();
                try {
                    JsonParser parser = new JsonParser();
                    if (responseString != null) {
                        userResponse = parser.parse(responseString).getAsJsonObject();
                        // Only clickId is taken from the reply; status changes only through
                        // setStatus.
                        HTVClickGenerate clickData = gson.fromJson(userResponse, HTVClickGenerate.class);
                        clickId = clickData.clickId;
                    }
                    Utility.printLog(CLASS_TAG, userResponse.toString());
                } catch (JsonIOException exception) {
                    Utility.printLog(CLASS_TAG, exception.toString());
                }
            }
        }
    }
}
