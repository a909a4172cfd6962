/*
 * Holds one player configuration as Gson reads it from JSON. Each field is bound to a JSON key by
 * @SerializedName, and @Expose marks it for Gson instances built with
 * excludeFieldsWithoutExposeAnnotation. Beyond paired getters and setters the class has no logic,
 * so nothing is validated, defaulted or converted after parsing. Every field is a boxed type, a
 * String or a List, so a key missing from the JSON leaves its field null rather than false or
 * zero. The keys mix snake_case and camelCase exactly as the JSON spells them, so renaming a Java
 * field is safe but editing a @SerializedName value is not.
 */
package com.zaltavex.model.bridplaylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists. Gson uses it, so the field initializers, such
 * as adSDK = null, run again for each parsed object.
 */
public class Player {

    /**
     * Kept as String. Gson's String adapter also accepts a JSON number here and stores its text,
     * so "id": 42 arrives as "42".
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Same as id: a numeric JSON value is kept as its text. Comparing ids needs equals, not ==.
     */
    @SerializedName("partner_id")
    @Expose
    private String partnerId;
    @SerializedName("skin_id")
    @Expose
    private String skinId;
    /**
     * The key is snake_case while some later keys are camelCase. Both spellings must match the
     * JSON byte for byte, or the field silently stays null.
     */
    @SerializedName("autohide_ad_controls")
    @Expose
    private Boolean autohideAdControls;
    @SerializedName("vpaid_controls")
    @Expose
    private Boolean vpaidControls;
    @SerializedName("vpaid_advertisement")
    @Expose
    private Boolean vpaidAdvertisement;
    /**
     * Free text with no format check. Whatever colour string the JSON holds is returned unchanged
     * by the getter.
     */
    @SerializedName("playButtonColor")
    @Expose
    private String playButtonColor;
    @SerializedName("playButtonImg")
    @Expose
    private String playButtonImg;
    @SerializedName("titleBar")
    @Expose
    private Boolean titleBar;
    @SerializedName("slide_inview")
    @Expose
    private Boolean slideInview;
    @SerializedName("slide_inview_mobile")
    @Expose
    private Boolean slideInviewMobile;
    /**
     * Width is a String, not a number. A caller doing arithmetic has to parse it and handle the
     * NumberFormatException that non-numeric text would raise. Height below is typed the same way.
     */
    @SerializedName("width")
    @Expose
    private String width;
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("monetize")
    @Expose
    private Boolean monetize;
    @SerializedName("ad_preload")
    @Expose
    private Boolean adPreload;
    @SerializedName("autoplay")
    @Expose
    private Boolean autoplay;
    @SerializedName("autoplay_desktop")
    @Expose
    private Boolean autoplayDesktop;
    @SerializedName("autoplay_on_ad")
    @Expose
    private Boolean autoplayOnAd;
    @SerializedName("force_muted")
    @Expose
    private Boolean forceMuted;
    @SerializedName("adblocker_disables")
    @Expose
    private Boolean adblockerDisables;
    @SerializedName("adblocker_disables_autoplay")
    @Expose
    private Boolean adblockerDisablesAutoplay;
    @SerializedName("autoplayInview")
    @Expose
    private Boolean autoplayInview;
    /**
     * Despite the numeric meaning its name suggests, this is a String, so parsing and range checks
     * are left to the reader.
     */
    @SerializedName("autoplayInviewPct")
    @Expose
    private String autoplayInviewPct;
    @SerializedName("slide_inview_show")
    @Expose
    private String slideInviewShow;
    @SerializedName("mobile_width_inview")
    @Expose
    private String mobileWidthInview;
    /**
     * A String as well. Turning it into a time span needs parsing by the caller, and null when the
     * key is absent.
     */
    @SerializedName("slide_inview_seconds")
    @Expose
    private String slideInviewSeconds;
    @SerializedName("share")
    @Expose
    private String share;
    @SerializedName("debug")
    @Expose
    private Boolean debug;
    /**
     * Typed Boolean, while start_volume and hover_volume below are Integer. The JSON must supply
     * true or false under this key, not a level.
     */
    @SerializedName("volume")
    @Expose
    private Boolean volume;
    @SerializedName("fullscreen")
    @Expose
    private Boolean fullscreen;
    @SerializedName("controls")
    @Expose
    private Boolean controls;
    @SerializedName("videoPlayback")
    @Expose
    private String videoPlayback;
    @SerializedName("playlistPlayback")
    @Expose
    private String playlistPlayback;
    @SerializedName("afterPlaylistEnd")
    @Expose
    private String afterPlaylistEnd;
    /**
     * Both adFrequency and adOffset are Strings, so any counting or offset arithmetic built on
     * them starts with a parse.
     */
    @SerializedName("adFrequency")
    @Expose
    private String adFrequency;
    @SerializedName("adOffset")
    @Expose
    private String adOffset;
    @SerializedName("comscore")
    @Expose
    private String comscore;
    @SerializedName("pauseOffView")
    @Expose
    private Boolean pauseOffView;
    @SerializedName("pauseAdOffView")
    @Expose
    private Boolean pauseAdOffView;
    /**
     * Typed Integer. A JSON number with a fraction, or one beyond int range, makes Gson's Integer
     * adapter fail, and the whole parse fails with JsonSyntaxException.
     */
    @SerializedName("start_volume")
    @Expose
    private Integer startVolume;
    @SerializedName("hover_volume")
    @Expose
    private Integer hoverVolume;
    @SerializedName("act_as_outstream")
    @Expose
    private Boolean actAsOutstream;
    @SerializedName("act_as_outstream_inslide")
    @Expose
    private Boolean actAsOutstreamInslide;
    @SerializedName("inslide_direction")
    @Expose
    private String inslideDirection;
    @SerializedName("inpage_mobile")
    @Expose
    private Boolean inpageMobile;
    @SerializedName("inpage_mobile_clicktoplay")
    @Expose
    private Boolean inpageMobileClicktoplay;
    @SerializedName("playlistScreen")
    @Expose
    private Boolean playlistScreen;
    @SerializedName("shareScreen")
    @Expose
    private Boolean shareScreen;
    @SerializedName("backfill_monetize")
    @Expose
    private Boolean backfillMonetize;
    @SerializedName("block_3gp")
    @Expose
    private Boolean block3gp;
    @SerializedName("c3")
    @Expose
    private String c3;
    @SerializedName("bid_platform")
    @Expose
    private String bidPlatform;
    @SerializedName("encode_preroll")
    @Expose
    private Boolean encodePreroll;
    @SerializedName("primaryColor")
    @Expose
    private String primaryColor;
    /**
     * Starts null, and a missing "adSDK" key leaves it null rather than an empty list. Code that
     * loops over it needs a null check first.
     */
    @SerializedName("adSDK")
    @Expose
    private List<String> adSDK = null;
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("owner_id")
    @Expose
    private String ownerId;
    /**
     * A camelCase key like titleBar and playlistScreen, unlike the snake_case keys around it.
     * Either way, it must match the JSON spelling.
     */
    @SerializedName("inCms")
    @Expose
    private Boolean inCms;

    /**
     * Every getter returns the field as parsed, so it returns null when the JSON lacked the key.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters only change this object. When the object is serialized again, Gson by default omits
     * fields set to null unless the Gson was built with serializeNulls.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public Boolean getAutohideAdControls() {
        return autohideAdControls;
    }

    public void setAutohideAdControls(Boolean autohideAdControls) {
        this.autohideAdControls = autohideAdControls;
    }

    public Boolean getVpaidControls() {
        return vpaidControls;
    }

    public void setVpaidControls(Boolean vpaidControls) {
        this.vpaidControls = vpaidControls;
    }

    public Boolean getVpaidAdvertisement() {
        return vpaidAdvertisement;
    }

    public void setVpaidAdvertisement(Boolean vpaidAdvertisement) {
        this.vpaidAdvertisement = vpaidAdvertisement;
    }

    public String getPlayButtonColor() {
        return playButtonColor;
    }

    public void setPlayButtonColor(String playButtonColor) {
        this.playButtonColor = playButtonColor;
    }

    public String getPlayButtonImg() {
        return playButtonImg;
    }

    public void setPlayButtonImg(String playButtonImg) {
        this.playButtonImg = playButtonImg;
    }

    public Boolean getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(Boolean titleBar) {
        this.titleBar = titleBar;
    }

    public Boolean getSlideInview() {
        return slideInview;
    }

    public void setSlideInview(Boolean slideInview) {
        this.slideInview = slideInview;
    }

    public Boolean getSlideInviewMobile() {
        return slideInviewMobile;
    }

    public void setSlideInviewMobile(Boolean slideInviewMobile) {
        this.slideInviewMobile = slideInviewMobile;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * May return null. Writing if (getMonetize()) unboxes it and throws NullPointerException for
     * an absent key, while Boolean.TRUE.equals(getMonetize()) treats absent as false.
     */
    public Boolean getMonetize() {
        return monetize;
    }

    public void setMonetize(Boolean monetize) {
        this.monetize = monetize;
    }

    public Boolean getAdPreload() {
        return adPreload;
    }

    public void setAdPreload(Boolean adPreload) {
        this.adPreload = adPreload;
    }

    /**
     * The same null rule applies to every Boolean getter such as this one. An absent "autoplay"
     * key is null, which is neither true nor false.
     */
    public Boolean getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(Boolean autoplay) {
        this.autoplay = autoplay;
    }

    public Boolean getAutoplayDesktop() {
        return autoplayDesktop;
    }

    public void setAutoplayDesktop(Boolean autoplayDesktop) {
        this.autoplayDesktop = autoplayDesktop;
    }

    public Boolean getAutoplayOnAd() {
        return autoplayOnAd;
    }

    public void setAutoplayOnAd(Boolean autoplayOnAd) {
        this.autoplayOnAd = autoplayOnAd;
    }

    public Boolean getForceMuted() {
        return forceMuted;
    }

    public void setForceMuted(Boolean forceMuted) {
        this.forceMuted = forceMuted;
    }

    public Boolean getAdblockerDisables() {
        return adblockerDisables;
    }

    public void setAdblockerDisables(Boolean adblockerDisables) {
        this.adblockerDisables = adblockerDisables;
    }

    public Boolean getAdblockerDisablesAutoplay() {
        return adblockerDisablesAutoplay;
    }

    public void setAdblockerDisablesAutoplay(Boolean adblockerDisablesAutoplay) {
        this.adblockerDisablesAutoplay = adblockerDisablesAutoplay;
    }

    public Boolean getAutoplayInview() {
        return autoplayInview;
    }

    public void setAutoplayInview(Boolean autoplayInview) {
        this.autoplayInview = autoplayInview;
    }

    public String getAutoplayInviewPct() {
        return autoplayInviewPct;
    }

    public void setAutoplayInviewPct(String autoplayInviewPct) {
        this.autoplayInviewPct = autoplayInviewPct;
    }

    public String getSlideInviewShow() {
        return slideInviewShow;
    }

    public void setSlideInviewShow(String slideInviewShow) {
        this.slideInviewShow = slideInviewShow;
    }

    public String getMobileWidthInview() {
        return mobileWidthInview;
    }

    public void setMobileWidthInview(String mobileWidthInview) {
        this.mobileWidthInview = mobileWidthInview;
    }

    public String getSlideInviewSeconds() {
        return slideInviewSeconds;
    }

    public void setSlideInviewSeconds(String slideInviewSeconds) {
        this.slideInviewSeconds = slideInviewSeconds;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public Boolean getVolume() {
        return volume;
    }

    public void setVolume(Boolean volume) {
        this.volume = volume;
    }

    public Boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(Boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public Boolean getControls() {
        return controls;
    }

    public void setControls(Boolean controls) {
        this.controls = controls;
    }

    public String getVideoPlayback() {
        return videoPlayback;
    }

    public void setVideoPlayback(String videoPlayback) {
        this.videoPlayback = videoPlayback;
    }

    public String getPlaylistPlayback() {
        return playlistPlayback;
    }

    public void setPlaylistPlayback(String playlistPlayback) {
        this.playlistPlayback = playlistPlayback;
    }

    public String getAfterPlaylistEnd() {
        return afterPlaylistEnd;
    }

    public void setAfterPlaylistEnd(String afterPlaylistEnd) {
        this.afterPlaylistEnd = afterPlaylistEnd;
    }

    public String getAdFrequency() {
        return adFrequency;
    }

    public void setAdFrequency(String adFrequency) {
        this.adFrequency = adFrequency;
    }

    public String getAdOffset() {
        return adOffset;
    }

    public void setAdOffset(String adOffset) {
        this.adOffset = adOffset;
    }

    public String getComscore() {
        return comscore;
    }

    public void setComscore(String comscore) {
        this.comscore = comscore;
    }

    public Boolean getPauseOffView() {
        return pauseOffView;
    }

    public void setPauseOffView(Boolean pauseOffView) {
        this.pauseOffView = pauseOffView;
    }

    public Boolean getPauseAdOffView() {
        return pauseAdOffView;
    }

    public void setPauseAdOffView(Boolean pauseAdOffView) {
        this.pauseAdOffView = pauseAdOffView;
    }

    /**
     * Returns null when "start_volume" was absent. Assigning the result to an int unboxes it and
     * throws NullPointerException.
     */
    public Integer getStartVolume() {
        return startVolume;
    }

    public void setStartVolume(Integer startVolume) {
        this.startVolume = startVolume;
    }

    public Integer getHoverVolume() {
        return hoverVolume;
    }

    public void setHoverVolume(Integer hoverVolume) {
        this.hoverVolume = hoverVolume;
    }

    public Boolean getActAsOutstream() {
        return actAsOutstream;
    }

    public void setActAsOutstream(Boolean actAsOutstream) {
        this.actAsOutstream = actAsOutstream;
    }

    public Boolean getActAsOutstreamInslide() {
        return actAsOutstreamInslide;
    }

    public void setActAsOutstreamInslide(Boolean actAsOutstreamInslide) {
        this.actAsOutstreamInslide = actAsOutstreamInslide;
    }

    public String getInslideDirection() {
        return inslideDirection;
    }

    public void setInslideDirection(String inslideDirection) {
        this.inslideDirection = inslideDirection;
    }

    public Boolean getInpageMobile() {
        return inpageMobile;
    }

    public void setInpageMobile(Boolean inpageMobile) {
        this.inpageMobile = inpageMobile;
    }

    public Boolean getInpageMobileClicktoplay() {
        return inpageMobileClicktoplay;
    }

    public void setInpageMobileClicktoplay(Boolean inpageMobileClicktoplay) {
        this.inpageMobileClicktoplay = inpageMobileClicktoplay;
    }

    public Boolean getPlaylistScreen() {
        return playlistScreen;
    }

    public void setPlaylistScreen(Boolean playlistScreen) {
        this.playlistScreen = playlistScreen;
    }

    public Boolean getShareScreen() {
        return shareScreen;
    }

    public void setShareScreen(Boolean shareScreen) {
        this.shareScreen = shareScreen;
    }

    public Boolean getBackfillMonetize() {
        return backfillMonetize;
    }

    public void setBackfillMonetize(Boolean backfillMonetize) {
        this.backfillMonetize = backfillMonetize;
    }

    public Boolean getBlock3gp() {
        return block3gp;
    }

    public void setBlock3gp(Boolean block3gp) {
        this.block3gp = block3gp;
    }

    public String getC3() {
        return c3;
    }

    public void setC3(String c3) {
        this.c3 = c3;
    }

    public String getBidPlatform() {
        return bidPlatform;
    }

    public void setBidPlatform(String bidPlatform) {
        this.bidPlatform = bidPlatform;
    }

    public Boolean getEncodePreroll() {
        return encodePreroll;
    }

    public void setEncodePreroll(Boolean encodePreroll) {
        this.encodePreroll = encodePreroll;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    /**
     * Returns the stored list itself, not a copy. Adding to or removing from it changes this
     * Player too.
     */
    public List<String> getAdSDK() {
        return adSDK;
    }

    /**
     * Stores the caller's list reference as is. Later changes the caller makes to that list are
     * seen through getAdSDK.
     */
    public void setAdSDK(List<String> adSDK) {
        this.adSDK = adSDK;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Boolean getInCms() {
        return inCms;
    }

    public void setInCms(Boolean inCms) {
        this.inCms = inCms;
    }

}
