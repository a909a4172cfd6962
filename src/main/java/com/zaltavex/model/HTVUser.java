/*
 * Holds the signed-in user and also serves as the login request. The no-argument constructor sets
 * up a form-encoded POST to the login endpoint. processResponse parses the JSON reply with Gson,
 * copies status, id and publisher onto this object, makes it the shared current user and stores a
 * copy through HTVLocalUser. The static currentUser is shared by all callers: getUser lazily
 * reloads it from HTVLocalUser and drops it when it has no id. The click id, token, token time and
 * publisher setters each store a fresh snapshot, and getSubId joins the publisher id and click id
 * before passing them to HTVEncryptor.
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
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltavex.Utils.AppPref;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

/**
 * <p>
 * This class contains all required property to handle USER
 * </p>
 */
public class HTVUser extends WebRequest {

    /**
     * Process-wide cached user, read and written through getUser and setUser. It is null until a
     * login reply is accepted or a stored user is loaded.
     */
    public static HTVUser currentUser = null;
    public int currentIndex;
    /**
     * Fields marked with SerializedName are filled by Gson when processResponse parses the login
     * reply into a temporary HTVUser.
     */
    @SerializedName("data") private String data;
    @SerializedName("s_status") private String s_status;
    @SerializedName("id") private String id;
    /**
     * clickId, token and tokenCreatedAt have no SerializedName, so Gson maps them by field name.
     * snapshot copies them into stored copies.
     */
    private String clickId;
    private String playListDeepLinkURL;

    private boolean isDeepLinkingDisabled;
    private String tokenCreatedAt;
    private String token;
    private boolean isAutoPlayedOnce = false;
    private String email;
    @SerializedName("marketing_email") private String marketingEmail;
    @SerializedName("user_id") private String userId;
    private String password;
    @SerializedName("default_publisher_id") private DefaultPublisher defaultPublisher;

    /**
     * Configures this object as a login request by handing headers, the POST method and the base
     * URL to WebRequest. The request body is not set here.
     */
    public HTVUser() {
        LinkedHashMap<String, String> headerDict = new LinkedHashMap<String, String>();
        headerDict.put("Content-Type", "application/x-www-form-urlencoded");
        setHttpHeaders(headerDict);
        setMethodName("POST");
        final StringBuilder url = new StringBuilder();
        url.append("https://streamsite.example/").append("api/user.php?method=login");
        setBaseUrl(url.toString());
    }

    /**
     * Builds a plain user value for snapshot and processResponse to store. Its super() call does
     * none of the header, method or URL setup that the no-argument constructor performs.
     */
    public HTVUser(final String email, final String status, final String id, final String userId,
            final DefaultPublisher defaultPublisher) {
        super();
        this.email = email;
        this.s_status = status;
        this.id = id;
        this.userId = userId;
        this.defaultPublisher = defaultPublisher;
    }

    /**
     * @return HTVUser object
     */
    public static HTVUser getUser() {
        // Lazily loads the stored user on first use, or again after currentUser was cleared.
        if (currentUser == null) {
            currentUser = HTVLocalUser.getUser();
        }
        // A user without an id counts as signed out. It is discarded so callers get null, and the
        // next call tries the store again.
        if (currentUser != null && currentUser.getId() == null) {
            // clear current user data
            currentUser = null;
        }
        return currentUser;
    }

    public static void setUser(final HTVUser user) {
        currentUser = user;
    }

    /**
     * The fields kept across launches, click id and token included, without this request's state.
     */
    private HTVUser snapshot() {
        // data, password, marketing email, deep-link and autoplay state are left out. Stored
        // copies therefore hold only identity, publisher and token fields.
        HTVUser user = new HTVUser(email, s_status, id, userId, defaultPublisher);
        user.clickId = clickId;
        user.token = token;
        user.tokenCreatedAt = tokenCreatedAt;
        return user;
    }

    /**
     * Returns an empty string when there is no user, no publisher or no publisher id. Otherwise,
     * for example, pub id 42 and click id abc give 42_abc before encryption.
     */
    public static String getSubId() {
        String subId = "";
        if (getUser() != null && getUser().getDefaultPublisher() != null
                && getUser().getDefaultPublisher().getPub_id() != null) {
            subId = getUser().getDefaultPublisher().getPub_id() + "" + "_" + getUser().getClickId();
            if (!subId.isEmpty()) {
                // Newlines are removed from the encrypted text so the result is a single line.
                subId = HTVEncryptor.encryptData(subId).replace("\n", "");
            }
        }
        return subId;
    }

    public String getPlayListDeepLinkURL() {
        return playListDeepLinkURL;
    }

    public void setPlayListDeepLinkURL(String playListDeepLinkURL) {
        this.playListDeepLinkURL = playListDeepLinkURL;
    }

    public boolean isAutoPlayedOnce() {
        return isAutoPlayedOnce;
    }

    public void setAutoPlayedOnce(boolean autoPlayedOnce) {
        isAutoPlayedOnce = autoPlayedOnce;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
        // Persists a snapshot built from this object's own fields.
        HTVLocalUser.saveUserData(snapshot());
    }

    public String getMarketingEmail() {
        return marketingEmail;
    }

    public void setMarketingEmail(String marketingEmail) {
        this.marketingEmail = marketingEmail;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDeepLinkingDisabled() {
        return isDeepLinkingDisabled;
    }

    public void setDeepLinkingDisabled(boolean deepLinkingDisabled) {
        isDeepLinkingDisabled = deepLinkingDisabled;
    }

    public String getTokenCreatedAt() {
        return tokenCreatedAt;
    }

    /**
     * Like setToken and setClickId, this stores a snapshot on every call, so the stored copy picks
     * up the new value at once.
     */
    public void setTokenCreatedAt(String tokenCreatedAt) {
        this.tokenCreatedAt = tokenCreatedAt;
        HTVLocalUser.saveUserData(snapshot());
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        HTVLocalUser.saveUserData(snapshot());
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setPassword(String pass) {
        password = pass;
    }

    public String getS_status() {
        return s_status;
    }

    public String getData() {
        return data;
    }

    public DefaultPublisher getDefaultPublisher() {
        return defaultPublisher;
    }

    public void setDefaultPublisher(final DefaultPublisher publisher) {
        this.defaultPublisher = publisher;
        // Persists a snapshot of this object with the new publisher, as setClickId does.
        HTVLocalUser.saveUserData(snapshot());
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
    public void setMethodName(final String methodName) {
        super.setMethodName(methodName);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (this == HTVUser.getUser()) {
            Utility.printLog(CLASS_TAG, "###TestUser### Current user is null");
        } else {
            Utility.printLog(CLASS_TAG, "###TestUser### Current user is not null");
        }

    }

    /**
     * Only an HTTP 200 reply with a non-null body changes this object. Any other reply leaves it
     * as it was.
     */
    @Override public void processResponse(WebResponse response) {
        super.processResponse(response);
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            String responseStr = response.getResponseString();
            JsonParser jsonParser = null;
            Gson gson = null;
            JsonObject responseObject = null;
            try {
                jsonParser = new JsonParser();
                gson = new Gson();
                if (responseStr != null) {
                    responseObject = jsonParser.parse(responseStr).getAsJsonObject();
                    // The reply is parsed into a separate HTVUser so that only the chosen fields
                    // are copied onto this request object.
                    final HTVUser parsedUser = gson.fromJson(responseObject, HTVUser.class);
                    s_status = parsedUser.s_status;
                    data = parsedUser.data;
                    id = parsedUser.id;
                    // The id is chosen in order: id, then user_id, and a present publisher's
                    // user_id overrides both. For example, id null, user_id 7 and publisher
                    // user_id 9 give 9.
                    if (id == null) {
                        id = parsedUser.userId;
                    }
                    defaultPublisher = parsedUser.getDefaultPublisher();
                    if (defaultPublisher != null) {
                        id = defaultPublisher.user_id;
                    }
                    // An error status returns after the fields above are already overwritten, but
                    // before this object becomes the current user or is stored.
                    if (s_status != null && s_status.equalsIgnoreCase("error")) {
                        return;
                    }
                    Log.d(CLASS_TAG, "" + responseObject.toString());
                    // From here on, this request object itself is the shared current user.
                    setUser(HTVUser.this);

                    // The marketing email goes from the parsed reply straight into preferences and
                    // is not copied onto this object.
                    AppPref.getInstance(Utility.context)
                           .setValue("email_updates", parsedUser.getMarketingEmail());
                    // The stored copy takes email and userId from this object, not from the reply,
                    // and holds no click id or token.
                    HTVLocalUser.saveUserData(new HTVUser(email, s_status, id, userId, defaultPublisher));
                    Utility.printLog(CLASS_TAG, "****** User set");
                }
            } catch (JsonIOException e) {
                Log.d(CLASS_TAG, "" + e.toString());
            }
        }
    }

    /**
     * True when the user is a guest user who came to the app via OfferWall.
     */
    public boolean isGuestUserViaOfferWall() {
        // Depends only on the id, which processResponse may have taken from the publisher's
        // user_id. A null or empty id means guest.
        return Utility.isEmpty(id);
    }



    /**
     * Inner, non-static class holding the publisher fields from the login reply. Its user_id
     * overrides the user's id in processResponse.
     */
    public class DefaultPublisher {
        @SerializedName("adwall_id") private String adwall_id;
        @SerializedName("camp_id") private String camp_id;
        @SerializedName("default_pub") private String default_pub;
        @SerializedName("pub_id") private String pub_id;
        @SerializedName("user_id") private String user_id;
        @SerializedName("subid") private String subid;
        @Expose @SerializedName("earnings") private Earnings earnings;
        private int viewCount;

        public Earnings getEarnings() {
            return earnings;
        }

        public void setEarnings(Earnings earnings) {
            this.earnings = earnings;
        }

        public String getSubid() {
            return subid;
        }

        public void setSubid(String subid) {
            this.subid = subid;
        }

        public String getAdwall_id() {
            return adwall_id;
        }

        public void setAdwall_id(String adwall_id) {
            this.adwall_id = adwall_id;
        }

        public String getCamp_id() {
            return camp_id;
        }

        public void setCamp_id(String camp_id) {
            this.camp_id = camp_id;
        }

        public String getDefault_pub() {
            return default_pub;
        }

        public void setDefault_pub(String default_pub) {
            this.default_pub = default_pub;
        }

        public String getPub_id() {
            return pub_id;
        }

        public void setPub_id(String pub_id) {
            this.pub_id = pub_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(final int count) {
            this.viewCount = count;
            // The view count is saved only if this publisher object is the one the current user
            // holds.
            HTVLocalUser.saveUserData(getUser().snapshot());
        }

        /**
         * Has the same effect as setDefault_pub.
         */
        public void setDefaultId(String default_pub) {
            this.default_pub = default_pub;
        }
    }
}
