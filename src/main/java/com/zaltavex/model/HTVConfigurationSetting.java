/*
 * Fetches the app's remote player and ad configuration with a GET request and keeps the parsed
 * result as one static instance. getSettings returns that instance, first loading it from
 * HTVLocalConfigurationSettings when none is held yet. processResponse replaces it with the
 * instance Gson builds from a 200 response, stamps the chosen overlay, video player and ad player
 * onto it, and passes it to HTVLocalConfigurationSettings to be saved. The nested classes mirror
 * the JSON tree: a root hideout_android_setting_info block holds video_player, ad_player and
 * lead_related_info, each split into per-player settings. Callers walk that tree through the
 * getters, so any block missing from the JSON shows up as a null getter result.
 */
package com.zaltavex.model;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Extends WebRequest, so one type serves as the request that fetches the settings and, once Gson
 * fills it, as the settings object itself.
 */
public class HTVConfigurationSetting extends WebRequest {

    /**
     * Shared instance behind getSettings, replaced in processResponse. Gson skips static fields by
     * default, so the JSON never sets this field or playerSetting.
     */
    private static HTVConfigurationSetting configurationSetting;

    /**
     * Only root JSON key mapped into the nested tree; when it is absent this stays null and the
     * ad-player checks in processResponse throw into its catch block.
     */
    @SerializedName("hideout_android_setting_info")
    private AndroidSettingInfo androidSettingInfo;
    public  static AndroidSettingInfo playerSetting;
    /**
     * These three selections are written by processResponse after parsing: the first two on every
     * successful parse, the third only when an ad player has is_active 1.
     */
    public SelectedOverlayType selectedOverlayType;
    public SelectedVideoPlayer selectedVideoPlayer;
    public SelectedAdPlayer selectedAdPlayer;

    /**
     * Gson runs this no-argument constructor when it builds the parsed instance, so that instance
     * gets the same method, header and base URL as one created directly.
     */
    public HTVConfigurationSetting() {
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/json");
        setMethodName("GET");
        setHttpHeaders(httpHeaders);
        String baseUrl = "https://api.settings-host.example/v1/settings.json";
        setBaseUrl(baseUrl);
    }

    /**
     * Loads lazily on the first call. If the local store yields null, the field stays null and
     * each later call asks the store again, until processResponse sets it.
     */
    public static HTVConfigurationSetting getSettings() {
        if (configurationSetting == null) {
            configurationSetting = HTVLocalConfigurationSettings.getSettings();
        }

        return configurationSetting;
    }

    /**
     * Null when the JSON lacked hideout_android_setting_info, or on an instance that was created
     * with the constructor and never filled by Gson.
     */
    public AndroidSettingInfo getSettingInfo() {
        return androidSettingInfo;
    }

    public void setSettingInfo(AndroidSettingInfo androidSettingInfo) {
        this.androidSettingInfo = androidSettingInfo;
    }

    /**
     * super.processResponse runs first whatever the status. After that, only a non-null response
     * with status 200 and a non-null body replaces the settings, so error responses keep the
     * previous instance.
     */
    @Override
    public void processResponse(WebResponse response) {
        super.processResponse(response);
        try {
            if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String stringResponse = response.getResponseString();
                JsonParser jsonParser = new JsonParser();
                Gson gson = new Gson();
                // If response has value
                if(stringResponse != null) {
                    // getAsJsonObject throws for a body that is not a JSON object, such as an
                    // array; the catch below takes it before the static field is touched.
                    JsonObject jsonObject = jsonParser.parse(stringResponse).getAsJsonObject();
                    // The static field is replaced here, before the player choices and the save.
                    // If a later step throws, getSettings returns this new instance unsaved and
                    // with selectedAdPlayer unset.
                    configurationSetting = gson.fromJson(jsonObject, HTVConfigurationSetting.class);

                    // Fixed choices: only AREYOUTHERE and BRIDPLAYER are assigned here, regardless
                    // of what the JSON holds for these fields.
                    configurationSetting.selectedOverlayType = SelectedOverlayType.AREYOUTHERE;
                    configurationSetting.selectedVideoPlayer = SelectedVideoPlayer.BRIDPLAYER;
                    // Pick the first active ad player
                    if(configurationSetting.getSettingInfo().getAdPlayer().getAerservPlayer().getIsActive() == 1)
                         configurationSetting.selectedAdPlayer = SelectedAdPlayer.AERSERV;
                    else if(configurationSetting.getSettingInfo().getAdPlayer().getSpotXPlayer().getIsActive() == 1){
                         // Aerserv wins when both are active; if neither has is_active 1,
                         // selectedAdPlayer stays null.
                         configurationSetting.selectedAdPlayer = SelectedAdPlayer.SPOTX;
                     }

                     // Reached only when parsing and the ad-player checks finish; a missing block
                     // or null is_active met by those checks throws first and skips the save.
                     // Example: Aerserv is_active 0 and SpotX is_active 1 store SPOTX, then save.
                     HTVLocalConfigurationSettings.saveSettingData(configurationSetting);
                }
            }
        } catch (Exception e) {
            // All failures from parsing or player selection end here and are only printed, so the
            // caller of processResponse sees no error.
            e.printStackTrace();
        }
    }

    /**
     * processResponse assigns only AREYOUTHERE; VIDEOINTERRUPT is not set anywhere in this class.
     */
    public enum SelectedOverlayType{
        AREYOUTHERE,
        VIDEOINTERRUPT;
    };

    /**
     * processResponse assigns only BRIDPLAYER; JWPLAYER is not set anywhere in this class.
     */
    public enum SelectedVideoPlayer{
        JWPLAYER,
        BRIDPLAYER;
    }

    public enum SelectedAdPlayer{
        AERSERV,
        SPOTX;
    }

    /**
     * One entry of the json_playlist array inside brid_player_info.
     */
    public class BridChannel {

        @SerializedName("channel_name")
        private String channelName;
        @SerializedName("playlist_url")
        private String channelUrl;
        @SerializedName("deeplink_url")
        private String deepLinkCategoryURL;
        @SerializedName("playlist_id")
        private String playListId;

        @Expose
        @SerializedName("feed_id")
        private Integer feedId;

        public Integer getFeedId() {
            return feedId;
        }

        public void setFeedId(Integer feedId) {
            this.feedId = feedId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelUrl() {
            return channelUrl;
        }

        public void setChannelUrl(String channelUrl) {
            this.channelUrl = channelUrl;
        }

        public String getDeepLinkCategoryURL() {
            return deepLinkCategoryURL;
        }

        public void setDeepLinkCategoryURL(String deepLinkCategoryURL) {
            this.deepLinkCategoryURL = deepLinkCategoryURL;
        }

        public String getPlayListId() {
            return playListId;
        }

        public void setPlayListId(String playListId) {
            this.playListId = playListId;
        }
    }

    /**
     * One entry of the json_playlist array inside jw_player_info; the same key holds BridChannel
     * entries under brid_player_info.
     */
    public class JWCategory {

        /**
         * Read from the camelCase key channelName, unlike BridChannel, which reads channel_name.
         * Each playlist must use its own spelling or the name stays null.
         */
        @SerializedName("channelName")
        private String categoryName;
        @SerializedName("playlist_url")
        private String categoryUrl;
        @SerializedName("deeplink_url")
        private String deepLinkCategoryURL;

        //getter and setter for category
        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }

        public String getDeepLinkCategoryURL() {
            return deepLinkCategoryURL;
        }

        public void setDeepLinkCategoryURL(String deepLinkCategoryURL) {
            this.deepLinkCategoryURL = deepLinkCategoryURL;
        }
    }


    /**
     * SpotX block of ad_player. processResponse reads only its is_active, and only when Aerserv's
     * is_active is not 1.
     */
    public class SpotXPlayer {

        @SerializedName("id")
        private Integer id;

        @SerializedName("player_name")
        private String playerName;

        @SerializedName("type")
        private Integer type;

        @SerializedName("add_skippable_time")
        private Integer addSkippableTime;

        @SerializedName("player_width")
        private Integer playerWidth;

        @SerializedName("player_height")
        private Integer playerHeight;

        @SerializedName("channel_id")
        private String channelId;

        @SerializedName("no_of_ads_load")
        private Integer noOfAdsLoad;

        /**
         * Compared with 1 in processResponse to choose the ad player.
         */
        @SerializedName("is_active")
        private Integer isActive;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public Integer getAddSkippableTime() {
            return addSkippableTime;
        }

        public void setAddSkippableTime(Integer addSkippableTime) {
            this.addSkippableTime = addSkippableTime;
        }

        public Integer getPlayerWidth() {
            return playerWidth;
        }

        public void setPlayerWidth(Integer playerWidth) {
            this.playerWidth = playerWidth;
        }

        public Integer getPlayerHeight() {
            return playerHeight;
        }

        public void setPlayerHeight(Integer playerHeight) {
            this.playerHeight = playerHeight;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public Integer getNoOfAdsLoad() {
            return noOfAdsLoad;
        }

        public void setNoOfAdsLoad(Integer noOfAdsLoad) {
            this.noOfAdsLoad = noOfAdsLoad;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

    }


    /**
     * Aerserv block of ad_player. Its is_active is checked first, and a value of 1 selects AERSERV
     * without looking at SpotX.
     */
    public class AerservPlayer {
        @SerializedName("id")
        private Integer id;

        @SerializedName("player_name")
        private String playerName;

        @SerializedName("type")
        private Integer type;
        
        @SerializedName("placement_id")
        private String placementId;

        @SerializedName("app_id")
        private String appId;

        /**
         * Must be non-null whenever processResponse reaches it, because comparing the Integer with
         * 1 unboxes it; a null throws and ends the selection.
         */
        @SerializedName("is_active")
        private Integer isActive;

        @SerializedName("banner_placement_id")
        private String bannerPlcId;

        @SerializedName("banner_timer")
        private Integer bannerTimer;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        /**
         * Declared among the accessors; Gson binds by field name, so the position has no effect on
         * parsing.
         */
        @SerializedName("ad_request_timeout")
        private Integer adRequestTimeout;

        public Integer getAdRequestTimeout() {
            return adRequestTimeout;
        }

        public void setAdRequestTimeout(Integer adRequestTimeout) {
            this.adRequestTimeout = adRequestTimeout;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }

        /**
         * The banner fields have no setters, so outside reflection such as Gson's they can only be
         * read.
         */
        public String getBannerPlcId() {
            return bannerPlcId;
        }

        public Integer getBannerTimer() {
            return bannerTimer;
        }
    }


    /**
     * JW player settings from jw_player_info. processResponse does not consult this block when
     * choosing the video player.
     */
    public class JwPlayer {
        @SerializedName("id")
        private Integer id;

        @SerializedName("still_there_timer")
        private Integer stillThereTimer;

        /**
         * Keys are matched exactly as written, including video_interuppt_timer; a JSON key spelled
         * any other way leaves the field null without an error.
         */
        @SerializedName("video_interuppt_timer")
        private Integer videoInterruptTimer;

        @SerializedName("mute_pause_timer")
        private Integer muteTime;

        /**
         * getNoOfChannelsCount and getNoOfCategories both read and write this one field, which is
         * filled from no_of_channels_count.
         */
        @SerializedName("no_of_channels_count")
        private Integer noOfCategories;

        @SerializedName("type")
        private Integer type;

        @SerializedName("player_name")
        private String playerName;

        @SerializedName("still_there_video_count")
        private Integer stillThereVideoCount;

        @SerializedName("license_key")
        private String licenseKey;

        /**
         * Stays null, not empty, when json_playlist is missing or null in the JSON, so callers
         * must check before iterating.
         */
        @SerializedName("json_playlist")
        private List<JWCategory> categories = null;

        @SerializedName("is_active")
        private Integer isActive;

        public Integer getStillThereTimer() {
            return stillThereTimer;
        }

        public Integer getVideoInterruptTimer() {
            return videoInterruptTimer;
        }

        public Integer getStillThereVideoCount() {
            return stillThereVideoCount;
        }

        public void setStillThereVideoCount(Integer stillThereVideoCount) {
            this.stillThereVideoCount = stillThereVideoCount;
        }

        public Integer getMuteTime() {
            return muteTime;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        public void setLicenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
        }

        public Integer getNoOfChannelsCount() {
            return noOfCategories;
        }

        public void setNoOfChannelsCount(Integer noOfCategories) {
            this.noOfCategories = noOfCategories;
        }

        public Integer getNoOfCategories() {
            return noOfCategories;
        }

        public void setNoOfCategories(Integer noOfCategories) {
            this.noOfCategories = noOfCategories;
        }

        public List<JWCategory> getCategories() {
            return categories;
        }

        public void setCategories(List<JWCategory> categories) {
            this.categories = categories;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }
    }


    /**
     * Brid player settings from brid_player_info, the video player that processResponse selects on
     * every successful parse.
     */
    public class BridPlayer {
        @SerializedName("id")
        private Integer id;
        @SerializedName("brid_player_id")
        private Integer bridPlayerId;

        @SerializedName("still_there_timer")
        private Integer stillThereTimer;

        @SerializedName("video_interuppt_timer")
        private Integer videoInterruptTimer;

        @SerializedName("mute_pause_timer")
        private Integer muteTime;

        @SerializedName("no_of_channels_count")
        private Integer noOfChannelsCount;

        @SerializedName("type")
        private Integer type;

        @SerializedName("player_name")
        private String playerName;

        @SerializedName("still_there_video_count")
        private Integer stillThereVideoCount;

        @SerializedName("license_key")
        private String licenseKey;

        /**
         * Same json_playlist key as in JwPlayer but with BridChannel elements. Stays null when the
         * key is missing.
         */
        @SerializedName("json_playlist")
        private List<BridChannel> bridChannels = null;

        @SerializedName("is_active")
        private Integer isActive;


        public Integer getBridPlayerId() {
            return bridPlayerId;
        }

        public void setBridPlayerId(Integer bridPlayerId) {
            this.bridPlayerId = bridPlayerId;
        }

        public Integer getStillThereVideoCount() {
            return stillThereVideoCount;
        }

        public void setStillThereVideoCount(Integer stillThereVideoCount) {
            this.stillThereVideoCount = stillThereVideoCount;
        }

        public Integer getStillThereTimer() {
            return stillThereTimer;
        }

        public Integer getVideoInterruptTimer() {
            return videoInterruptTimer;
        }


        public Integer getMuteTime() {
            return muteTime;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        public void setLicenseKey(String licenseKey) {
            this.licenseKey = licenseKey;
        }

        public Integer getNoOfChannelsCount() {
            return noOfChannelsCount;
        }

        public void setNoOfChannelsCount(Integer noOfChannelsCount) {
            this.noOfChannelsCount = noOfChannelsCount;
        }

        public List<BridChannel> getBridChannels() {
            return bridChannels;
        }

        public void setBridChannels(List<BridChannel> bridChannels) {
            this.bridChannels = bridChannels;
        }

        public Integer getIsActive() {
            return isActive;
        }

        public void setIsActive(Integer isActive) {
            this.isActive = isActive;
        }
    }

    /**
     * Lead and credit settings read from lead_related_info; every field stays null if the block or
     * key is absent.
     */
    public class LeadRelatedInfo {
        @SerializedName("click_url")
        private String clickUrl;
        @SerializedName("token_url")
        private String tokenUrl;
        @SerializedName("lead_url")
        private String leadUrl;
        /**
         * Holds the num_of_ads_credit value, exposed through getEranCount and setEranCount.
         */
        @SerializedName("num_of_ads_credit")
        private Integer eranCount;

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getTokenUrl() {
            return tokenUrl;
        }

        public void setTokenUrl(String tokenUrl) {
            this.tokenUrl = tokenUrl;
        }

        public String getLeadUrl() {
            return leadUrl;
        }

        public void setLeadUrl(String leadUrl) {
            this.leadUrl = leadUrl;
        }

        public Integer getEranCount() {
            return eranCount;
        }

        public void setEranCount(Integer eranCount) {
            this.eranCount = eranCount;
        }
    }

    /**
     * Holds the two ad-player blocks; processResponse decides between them by their is_active
     * values alone.
     */
    public class AdPlayer {

        /**
         * Either block may be null if its key is missing.
         */
        @SerializedName("aerserv_player_info")
        private AerservPlayer aerservPlayer;
        @SerializedName("spotX_player_info")
        private SpotXPlayer spotXPlayer;

        public AerservPlayer getAerservPlayer() {
            return aerservPlayer;
        }

        public void setAerservPlayer(AerservPlayer aerservPlayer) {
            this.aerservPlayer = aerservPlayer;
        }

        public SpotXPlayer getSpotXPlayer() {
            return spotXPlayer;
        }

        public void setSpotXPlayer(SpotXPlayer spotXPlayer) {
            this.spotXPlayer = spotXPlayer;
        }
    }

    /**
     * Holds both video-player blocks; which one is in use is recorded in selectedVideoPlayer, not
     * here.
     */
    public class VideoPlayer {
        @SerializedName("jw_player_info")
        private JwPlayer jwPlayer;
        @SerializedName("brid_player_info")
        private BridPlayer bridPlayer;

        public JwPlayer getJwPlayer() {
            return jwPlayer;
        }

        public void setJwPlayer(JwPlayer jwPlayer) {
            this.jwPlayer = jwPlayer;
        }

        public BridPlayer getBridPlayer() {
            return bridPlayer;
        }

        public void setBridPlayer(BridPlayer bridPlayer) {
            this.bridPlayer = bridPlayer;
        }
    }

    /**
     * Root of the parsed tree, read from hideout_android_setting_info; each of its three blocks is
     * null when its key is missing.
     */
    public class AndroidSettingInfo {

        @SerializedName("video_player")
        private VideoPlayer videoPlayer;

        @SerializedName("ad_player")
        private AdPlayer adPlayer;

        public VideoPlayer getVideoPlayer() {
            return videoPlayer;
        }

        public void setVideoPlayer(VideoPlayer videoPlayer) {
            this.videoPlayer = videoPlayer;
        }


        public AdPlayer getAdPlayer() {
            return adPlayer;
        }

        public void setAdPlayer(AdPlayer adPlayer) {
            this.adPlayer = adPlayer;
        }

        public LeadRelatedInfo getLeadInfo() {
            return leadInfo;
        }

        public void setLeadInfo(LeadRelatedInfo leadInfo) {
            this.leadInfo = leadInfo;
        }

        @SerializedName("lead_related_info")
        private LeadRelatedInfo leadInfo;

    }

}
