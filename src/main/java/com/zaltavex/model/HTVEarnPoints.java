/*
 * Fetches one publisher profile's details from the adwall API and keeps its settings, profile id
 * and publisher id. The constructor builds the GET request from a publisher id and a profile id.
 * After the base WebRequest has run, processResponse reads the reply's "profile" object with Gson
 * into a temporary HTVEarnPoints and copies three values onto this instance. Callers read the
 * results through the getters after processResponse; until then settings is null and both ids are
 * 0.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVEarnPoints extends WebRequest {

    @SerializedName("settings")
    private Settings settings;

    @SerializedName("profile_id")
    private int profileId;

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    @SerializedName("publisher_id")
    private int pubId;


    /**
     * Gson target for the profile's "settings" object. It has getters only, so its values come
     * solely from deserialization, and a key missing from the JSON leaves the matching field at
     * its Java default (null, 0 or false).
     */
    public class Settings {


        @SerializedName("profile_surveys")
        private int profile_surveys;

        @SerializedName("currency")
        private Currency currency;

        public Currency getCurrency() {
            return currency;
        }

        public int getProfile_surveys() {
            return profile_surveys;
        }

        public String getHeader() {
            return header;
        }

        public String getName() {
            return name;
        }

        @SerializedName("header")
        private String header;

        @SerializedName("name")
        private String name;


        /**
         * Read from the "currency" object nested inside "settings". Each field maps to the JSON
         * key of the same name.
         */
        public class Currency {
            @SerializedName("name")
            private String name;
            @SerializedName("ratio")
            private int ratio;
            @SerializedName("round")
            private boolean round;

            public boolean isVisible() {
                return visible;
            }

            public boolean isRound() {
                return round;
            }

            public String getName() {
                return name;
            }

            public int getRatio() {
                return ratio;
            }

            @SerializedName("visible")
            private boolean visible;
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public HTVEarnPoints(String pubid, String profileId){
        String baseUrl = "https://adscendmedia.com/";
        // Both ids go into the path unescaped. For example, pubid "12" and profileId "7" give
        // adwall/api/publisher/12/profile/7/details.json.
        String url = baseUrl.concat("adwall/api/publisher/" + pubid + "/profile/"+ profileId+"/details.json");

        LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
        header.put("Content-Type", "application/json");
        setHttpHeaders(header);
        setBaseUrl(url);
        setMethodName("GET");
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
        // The base processing runs first. The fields below change only for a 200 reply with a
        // non-null body.
        super.processResponse(response);
        if (response != null) {

            try {
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String serializedResponse = response.getResponseString();
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();

                    if (serializedResponse != null) {
                        JsonElement jsonElement = parser.parse(serializedResponse);
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // If the reply has no "profile" key, get returns null and the next line
                        // throws NullPointerException. The catch below logs it and the earlier
                        // values stay in place.
                        JsonElement profileObject = jsonObject.get("profile");
                        // Gson always builds a new object, so the parsed values land in a
                        // temporary instance and only settings, profile id and publisher id are
                        // copied onto this one.
                        HTVEarnPoints htvEarnPoints = gson.fromJson(profileObject.getAsJsonObject(), HTVEarnPoints.class);
                        this.setSettings(htvEarnPoints.getSettings());
                        this.setProfileId(htvEarnPoints.getProfileId());
                        this.setPubId(htvEarnPoints.getPubId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
