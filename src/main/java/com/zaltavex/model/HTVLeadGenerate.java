/*
 * Builds and posts a lead request from constructor arguments and the saved configuration, then
 * records the reply as a lead status. The base URL is read from the lead info in
 * HTVConfigurationSetting, so construction depends on that lookup returning lead info.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVLeadGenerate extends WebRequest {

    private String leadStatus;

    public HTVLeadGenerate(String tokencreateat, String profileid, String token) {
        super();
        // A '+' in a query value is decoded as a space, so it is sent as %2b. For example, token
        // "a+b" becomes sid=a%2bb.
        token = token.replace("+", "%2b");

        String baseUrl = HTVConfigurationSetting.getSettings().getSettingInfo().getLeadInfo().getLeadUrl();
        String url = baseUrl.concat("?adv=").concat("YOUR_ADV_ID").concat("&key=")
                .concat("YOUR_LEAD_KEY").concat("&sid=").concat(token);
        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/json");
        // profileid is sent in a header named token, while the token argument goes into the sid
        // query value.
        header.put("token",profileid);
        header.put("tokencreateat",tokencreateat);
        header.put("Referer","https://videosite.example/watchmobile.php");
        setBaseUrl(url);
        setMethodName("POST");
        setHttpHeaders(header);
    }

    public String getLeadStatus() {
        return leadStatus;
    }

    public void setLeadStatus(String leadStatus) {
        this.leadStatus = leadStatus;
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
                // Only the exact bodies "0" and "1" are kept. Any other text, for example "OK" or
                // "10", sets leadStatus to "".
                if (serializedResponse.contentEquals("0") || serializedResponse.contentEquals("1")) {
                    leadStatus = serializedResponse;
                } else {
                    leadStatus = "";
                }
                Log.d(CLASS_TAG, "" + leadStatus);
            }
        }
    }
}
