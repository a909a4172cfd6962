/*
 * Signs a user up or in with an id token and a type, and on success makes that account the current
 * user. The four-argument constructor targets the social sign-up method and the two-argument one
 * the social login method. Both keep idToken and type so that processResponse can store them
 * later. processResponse parses any non-null body without checking the HTTP status and copies
 * s_status and data. On "success" it saves the credentials and the marketing preference, then
 * builds an HTVUser, saves it locally and sets it as the current user.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.zaltavex.HTVApplication;
import com.zaltavex.Utils.AppPref;

import org.json.JSONObject;

import tv.brid.sdk.base.Utils;

public class HTVSocialLogin extends WebRequest {

    @SerializedName("s_status")
    public String s_status;

    /**
     * Sign-up variant: username (form-encoded) and the marketing flag (an int, sent as its decimal
     * text) go in the form body.
     */
    public HTVSocialLogin(String idToken, String username, String type, int marketing_email) {

        this.idToken = idToken;
        this.type = type;
        String baseUrl = "https://streamapp.example/";
        baseUrl = baseUrl.concat("api/user.php?method=social_signup_viewer");
        setBaseUrl(baseUrl);
        setMethodName("POST");
        String requestBody = "";
        // Only the username is form-encoded; idToken and type are appended as given.
        requestBody = requestBody.concat("id_token=").concat(idToken)
                .concat("&type=").concat(type)
                .concat("&username=").concat(Utils.encodeString(username))
                .concat("&marketing_email=").concat(marketing_email + "");
        setRequestBody(requestBody);
    }


    public HTVSocialLogin(String idToken, String type) {
        this.idToken = idToken;
        this.type = type;
        String baseUrl = "https://streamapp.example/";
        baseUrl = baseUrl.concat("api/user.php?method=social_login");
        setBaseUrl(baseUrl);
        setMethodName("POST");
        String requestBody = "";
        requestBody = requestBody.concat("id_token=").concat(idToken)
                .concat("&type=").concat(type);
        setRequestBody(requestBody);
    }

    @SerializedName("data")
    public String data;
    /**
     * Kept from the constructor. The success path reads it from this object, not from the parsed
     * copy.
     */
    private String idToken;
    private String type;
    /**
     * Only the parsed copy's value is used, and it is passed twice into the new HTVUser.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("marketing_email")
    private String marketingEmail;

    @SerializedName("default_publisher_id")
    private HTVUser.DefaultPublisher defaultPublisher;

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
        if (response != null) {
            String responseString = response.getResponseString();
            try {
                JsonParser jsonParser = new JsonParser();
                Gson gson = new Gson();

                if (responseString != null) {
                    JsonObject jsonObject = jsonParser.parse(responseString).getAsJsonObject();
                    HTVSocialLogin httpSignup = gson.fromJson(jsonObject, HTVSocialLogin.class);
                    // s_status goes both into this field and into message. A reply without
                    // s_status leaves message null, so contentEquals throws, the empty catch drops
                    // the error, and nothing is saved.
                    String message = this.s_status = httpSignup.s_status;
                    this.data = httpSignup.data;
                    if (message.contentEquals("success")) {
                        saveSocialCredentialsInPreferences(idToken,
                                type);
                        // Stores the reply's marketing_email text, which is null if that key is
                        // missing.
                        AppPref.getInstance(Utility.context).setValue("email_updates", httpSignup.marketingEmail);
                        // Built from the parsed copy, with an empty first argument and the user id
                        // in two positions.
                        HTVUser user = new HTVUser("", httpSignup.s_status, httpSignup.userId, httpSignup.userId, httpSignup.defaultPublisher);
                        // The user is saved locally before becoming the current user.
                        HTVLocalUser.saveUserData(user);
                        HTVUser.setUser(user);
                    }


                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores a JSON object under social_login, with the type in the username entry and the id
     * token in the password entry, following the argument order at the call above. For type x and
     * token abc, it writes {"username":"x","password":"abc"}.
     */
    private void saveSocialCredentialsInPreferences(String authToken, String userName) {
        try {
            JSONObject credentials = new JSONObject();
            credentials.put("username", userName);
            credentials.put("password", authToken);
            AppPref.getInstance(HTVApplication.getInstance().getApplicationContext()).setValue("social_login", credentials.toString());
        } catch (Exception e) {
            // Failures here are only logged, so a failed save does not stop the sign-in steps that
            // follow the call.
            Utility.printLog(CLASS_TAG, e.toString());
        }

    }
}
