/*
 * Plain data holder for a publisher's earnings, which Gson maps from the keys todays_earning,
 * lifetime_earning and pub_name. Amounts are kept as strings exactly as received, and nothing here
 * parses them or does arithmetic on them.
 */
package com.zaltavex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Earnings {

    /**
     * Stored as strings, so any number formatting is left to the code that displays them.
     */
    @SerializedName("todays_earning")
    @Expose
    private String todaysEarning;
    @SerializedName("lifetime_earning")
    @Expose
    private String lifetimeEarning;
    @SerializedName("pub_name")
    @Expose
    private String pubName;

    public String getTodaysEarning() {
        return todaysEarning;
    }

    public void setTodaysEarning(String todaysEarning) {
        this.todaysEarning = todaysEarning;
    }

    public String getLifetimeEarning() {
        return lifetimeEarning;
    }

    public void setLifetimeEarning(String lifetimeEarning) {
        this.lifetimeEarning = lifetimeEarning;
    }

    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }
}
