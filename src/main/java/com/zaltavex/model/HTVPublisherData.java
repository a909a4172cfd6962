/*
 * Holds one publisher entry as Gson fills it from the publisher list reply, plus two client-side
 * flags. Fields without a SerializedName annotation, such as viewCount, earnings, ratio and
 * isLinked, map from JSON keys spelled exactly like the field names. HTVPublisher sets isLinked
 * after matching ids against the linked list. HTVRedeemPoints reads pubId, adwallId and subid to
 * build its request body.
 */
package com.zaltavex.model;

import com.google.gson.annotations.SerializedName;

public class HTVPublisherData  {

    private int viewCount;
    private double earnings;
    private String currencyName;
    @SerializedName("id")
    private String id;
    /**
     * Gson fills this from a key named isRound, not round.
     */
    private boolean isRound;

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    /**
     * HTVRedeemPoints sends this as pubid and needs it to be non-null.
     */
    @SerializedName("pub_id")
    private String pubId;
    @SerializedName("publisher_site_url")

    private String url;
    @SerializedName("pubname")

    private String pubname;
    @SerializedName("subid_ui")

    private String subidUi;

    /**
     * Only a getter exists, so after parsing this changes only through Gson. HTVRedeemPoints sends
     * it as adwall_id.
     */
    @SerializedName("adwall_id")

    private String adwallId;

    /**
     * HTVRedeemPoints sends this as sub1.
     */
    @SerializedName("subid")

    private String subid;

    public String getAdwallId() {
        return adwallId;
    }

    /**
     * Gson fills this from an isSelected key when one is present; otherwise it starts false.
     */
    boolean isSelected;
    /**
     * HTVPublisher sets this to true when a linked publisher shares this entry's id.
     */
    boolean isLinked;
    @SerializedName("help_text")

    private String tooltip;

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    private int ratio;

    public String getPubname() {
        return pubname;
    }

    public void setPubname(String pubname) {
        this.pubname = pubname;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getSubidUi() {
        return subidUi;
    }

    public void setSubidUi(String subidUi) {
        this.subidUi = subidUi;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean linked) {
        isLinked = linked;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public double getEarnings() {
        return earnings;
    }

    public void setEarnings(double earnings) {
        this.earnings = earnings;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getId() {
        return id;
    }

    public boolean isRound() {
        return isRound;
    }

    public void setRound(boolean round) {
        isRound = round;
    }
}
