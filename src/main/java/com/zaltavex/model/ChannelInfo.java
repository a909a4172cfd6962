/*
 * POST request that fetches one channel's details and, on a successful response, fills this same
 * object with them. The caller sets the form body with setRequestBodyByCategoryId, executes the
 * request through the WebRequest base, and reads the getters after processResponse has run.
 * processResponse takes the "data" value from the response JSON, maps it onto a temporary
 * ChannelInfo with Gson and copies each field across. While copying, it normalizes the description
 * and the subscription flag and expands the socialLink JSON array into SocialLinks objects.
 */
package com.zaltavex.model;

import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service class to get the details of a channel by its playlist id.
 */
public class ChannelInfo extends WebRequest implements Serializable {

    /**
     * The fields below mirror keys of the response's data object. Each stays null until
     * processResponse copies it in, and stays null if its key is absent.
     */
    @Expose
    @SerializedName("cover_image")
    private Object coverImage;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("day_views")
    private Integer dayViews;
    @Expose
    @SerializedName("feed_description")
    private String feedDescription;
    @Expose
    @SerializedName("feed_id")
    private Integer feedId;
    @Expose
    @SerializedName("feed_json_url")
    private String feedJsonUrl;
    @Expose
    @SerializedName("feed_jw_key")
    private String feedJwKey;
    @Expose
    @SerializedName("feed_name")
    private String feedName;
    @Expose
    @SerializedName("is_main_feed")
    private Integer isMainFeed;
    /**
     * Kept as a string; processResponse substitutes "0" when the key is missing.
     */
    @Expose
    @SerializedName("is_subscribed")
    private String isSubscribed;
    @Expose
    @SerializedName("is_user_feed")
    private Integer isUserFeed;
    @Expose
    @SerializedName("last_updated")
    private String lastUpdated;
    @Expose
    @SerializedName("month_views")
    private Integer monthViews;
    @Expose
    @SerializedName("next_ordering")
    private Integer nextOrdering;
    @Expose
    @SerializedName("owner_id")
    private Integer ownerId;
    @Expose
    @SerializedName("position")
    private Integer position;
    /**
     * Raw JSON array text, which processResponse expands into socialLinksList.
     */
    @Expose
    @SerializedName("social_link")
    private String socialLink;
    @Expose
    @SerializedName("total_views")
    private Integer totalViews;
    @Expose
    @SerializedName("views")
    private Integer views;
    /**
     * Last form body built by setRequestBodyByCategoryId.
     */
    private String requestData;
    private List<SocialLinks> socialLinksList;

    /**
     * Sets up a form-encoded POST; setRequestBodyByCategoryId adds the body separately.
     */
    public ChannelInfo() {
        super();
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        setMethodName("POST");
        setBaseUrl("https://streamsite.example/api/video.php?method=getPlaylistById");
        setHttpHeaders(httpHeaders);
    }

    /**
     * Builds the form body from the optional encrypted user id and the given id. For id 42 with a
     * logged-in user, the body is user_id=<encrypted id>&id=42. With no user, or with an empty
     * encrypted id, the body is just id=42.
     */
    public void setRequestBodyByCategoryId(String promotionalCatId) {
        // The encrypted id is fetched only when a user with a non-null id exists; otherwise userId
        // is empty.
        String userId = HTVUser.getUser() != null && HTVUser.getUser().getId() != null ? Utility.getEncyptedUserId() : "";
        requestData="";
        if (!Utility.isEmpty(userId)) {
            requestData = requestData.concat("user_id=").concat(userId).concat("&");
        }
        requestData=requestData.concat("id=" + promotionalCatId);
        setRequestBody(requestData);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
    }

    public Integer getFeedId() {
        return feedId;
    }

    public void setFeedId(Integer feedId) {
        this.feedId = feedId;
    }

    public String getFeedName() {
        return feedName;
    }

    public void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    public String getFeedJwKey() {
        return feedJwKey;
    }

    public void setFeedJwKey(String feedJwKey) {
        this.feedJwKey = feedJwKey;
    }

    public String getFeedJsonUrl() {
        return feedJsonUrl;
    }

    public void setFeedJsonUrl(String feedJsonUrl) {
        this.feedJsonUrl = feedJsonUrl;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public String getFeedDescription() {
        return feedDescription;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Integer getIsUserFeed() {
        return isUserFeed;
    }

    public void setIsUserFeed(Integer isUserFeed) {
        this.isUserFeed = isUserFeed;
    }

    public Integer getIsMainFeed() {
        return isMainFeed;
    }

    public void setIsMainFeed(Integer isMainFeed) {
        this.isMainFeed = isMainFeed;
    }

    public String getSocialLink() {
        return socialLink;
    }

    public void setSocialLink(String socialLink) {
        this.socialLink = socialLink;
    }

    public Integer getNextOrdering() {
        return nextOrdering;
    }

    public void setNextOrdering(Integer nextOrdering) {
        this.nextOrdering = nextOrdering;
    }

    public Integer getDayViews() {
        return dayViews;
    }

    public void setDayViews(Integer dayViews) {
        this.dayViews = dayViews;
    }

    public Integer getMonthViews() {
        return monthViews;
    }

    public void setMonthViews(Integer monthViews) {
        this.monthViews = monthViews;
    }

    public Integer getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(Integer totalViews) {
        this.totalViews = totalViews;
    }

    public Object getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(Object coverImage) {
        this.coverImage = coverImage;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public List<SocialLinks> getSocialLinksList() {
        return socialLinksList;
    }

    public void setSocialLinksList(List<SocialLinks> socialLinksList) {
        this.socialLinksList = socialLinksList;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public void processResponse(WebResponse response) {
        // Base processing runs first; the fields are then filled only for a non-null HTTP 200
        // response.
        super.processResponse(response);
        if (null != response && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            String responseData = response.getResponseString();
            try {
                JsonParser parser = new JsonParser();
                Gson gson = new Gson();
                if (null != responseData) {
                    // optString returns the JSON text of "data" whether that value is a string or
                    // a nested object. If the key is missing, it returns an empty string, which
                    // fails to parse as an object and lands in the catch.
                    JSONObject object = new JSONObject(responseData);
                    responseData = object.optString("data");
                    JsonObject dataObject = parser.parse(responseData).getAsJsonObject();
                    // Gson fills a separate instance, and the fields are then copied onto this
                    // object one by one, so a new response field needs both a declaration and a
                    // copy line here. The description also has &quot; turned into a double quote:
                    // Say &quot;hi&quot; becomes Say "hi".
                    ChannelInfo channelInfo = gson.fromJson(dataObject, ChannelInfo.class);
                    this.feedId = channelInfo.feedId;
                    this.createdAt = channelInfo.createdAt;
                    this.dayViews = channelInfo.dayViews;
                    // A missing feed_description stays null.
                    this.feedDescription = channelInfo.feedDescription == null ? null : channelInfo.feedDescription.replace("&quot;", "\"");
                    this.feedJsonUrl = channelInfo.feedJsonUrl;
                    this.feedJwKey = channelInfo.feedJwKey;
                    this.feedName = channelInfo.feedName;
                    this.isMainFeed = channelInfo.isMainFeed;
                    // A missing subscription flag becomes "0".
                    this.isSubscribed = channelInfo.isSubscribed == null ? "0" : channelInfo.isSubscribed;
                    this.isUserFeed = channelInfo.isUserFeed;
                    this.monthViews = channelInfo.monthViews;
                    this.nextOrdering = channelInfo.nextOrdering;
                    this.ownerId = channelInfo.ownerId;
                    this.position = channelInfo.position;
                    this.socialLink = channelInfo.socialLink;
                    this.totalViews = channelInfo.totalViews;
                    this.views = channelInfo.views;
                    this.lastUpdated = channelInfo.lastUpdated;

                    this.socialLink = channelInfo.socialLink;
                    // The list is rebuilt on every parse, so entries from an earlier response do
                    // not remain; with no socialLink, it ends empty rather than null.
                    socialLinksList = new ArrayList<>();
                    if (socialLink != null) {
                        // socialLink must be a JSON array of objects.
                        JSONArray jsonArray = new JSONArray(socialLink);

                        // Each array element becomes one SocialLinks through Gson. A non-object
                        // element throws, and the list then keeps only the links read so far.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SocialLinks link = gson.fromJson(jsonArray.getJSONObject(i).toString(), SocialLinks.class);
                            socialLinksList.add(link);
                        }
                    }
                    setSocialLinksList(socialLinksList);
                }
            } catch (Exception e) {
                // Any parse failure is only logged. Fields copied before the failure keep their
                // new values, and the rest keep their old ones.
                Log.d(CLASS_TAG, "" + e.toString());
            }
        }
    }

    /**
     * One labelled entry from the socialLink array, mapped from its label and data keys.
     */
    public class SocialLinks implements Serializable {
        @Expose
        @SerializedName("label")
        private String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Expose
        @SerializedName("data")
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

}
