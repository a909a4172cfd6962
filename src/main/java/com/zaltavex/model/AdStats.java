/*
 * Daily ad-credit record, stored as JSON in app preferences under the key "Adstats". getStoreData
 * loads it and saveAdStatsData writes it back through Gson, and both use the static context from
 * setContext, which must be set first. Callers update the count, the served flags and the block
 * flag through the mutators. checkForReset clears everything once the last credited instant falls
 * on an earlier day than now in US Central time.
 */
package com.zaltavex.model;

import android.content.Context;

import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.zaltavex.Utils.AppPref;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdStats implements Serializable {
    public static final String CLASS_TAG = AdStats.class.getSimpleName();
    /**
     * Static and shared by all instances; getStoreData and saveAdStatsData read it for preference
     * access.
     */
    private static Context context;

    /**
     * One flag is appended per addAdServedFlag call; reset replaces it with an empty list.
     */
    private ArrayList<Boolean> adServedFlags;
    private int creditedCount;
    private long lastCreditedDate;
    private String version;
    private boolean isBlockedForTheDay;

    public AdStats() {
    }

    //Constructor with all parameters.
    public AdStats(int creditedCount, ArrayList<Boolean> adServedFlags, long lastCreditedDate, String version, boolean isBlockedForTheDay) {
        this.creditedCount = creditedCount;
        this.adServedFlags = adServedFlags;
        this.lastCreditedDate = lastCreditedDate;
        this.version = version;
        this.isBlockedForTheDay = isBlockedForTheDay;
    }

    public static void setContext(Context context) {
        AdStats.context = context;
    }

    public static AdStats getStoreData() {
        String adStats = AppPref.getInstance(context).getValue("Adstats");
        // Gson yields null for a null or empty stored string, so callers may receive no record.
        return new Gson().fromJson(adStats, AdStats.class);
    }

    public void setLastCreditedDate(long lastCreditedDate) {
        this.lastCreditedDate = lastCreditedDate;
    }

    public ArrayList<Boolean> getAdServedFlags() {
        return adServedFlags;
    }

    public int getCreditedCount() {
        return creditedCount;
    }

    public boolean isBlockedForTheDay() {
        return isBlockedForTheDay;
    }

    public void setBlockedForTheDay(boolean blockedForTheDay) {
        isBlockedForTheDay = blockedForTheDay;
    }

    public void incrementCreditedCount() {
        creditedCount++;
    }

    public void addAdServedFlag(boolean flag) {
        adServedFlags.add(flag);
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Save the ad data in key value store.
     */
    public void saveAdStatsData() {
        // Gson serializes the instance fields but skips static ones, so the shared context is
        // never written out.
        String adStats = new Gson().toJson(this);
        AppPref.getInstance(context).setValue("Adstats", adStats);
        Utility.printLog(CLASS_TAG, "Lead***Cap: Updated entry: " + adStats);
    }

    /**
     * Check if last credited date is not today, then reset the entry data.
     */
    public void checkForReset() {
        // If it is the new day, then reset the data
        try {
            // Zero means nothing has been credited yet, so there is nothing to expire.
            if (lastCreditedDate > 0) {
                Date currentDate = Calendar.getInstance().getTime();
                // Both instants are formatted in US Central time and parsed back with the same
                // pattern, so the comparison uses those formatted values rather than raw
                // milliseconds.
                String ctLastCreditedDate = getTimeInCST(new Date(lastCreditedDate));
                Date lastCreditedDay = new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(ctLastCreditedDate);

                String ctCurrentDate = getTimeInCST(currentDate);
                Date currentDay = new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(ctCurrentDate);
                Utility.printLog("Lead***Cap: ctLastCreditedDate ", lastCreditedDay + " ctCurrentDate" + currentDay);
                // Only an earlier day triggers reset; an equal value keeps today's counts.
                if (lastCreditedDay.compareTo(currentDay) < 0) {
                    reset();
                    Utility.printLog("", "Reset keystore data");
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged and leaves the stored data unchanged.
            Utility.printLog(CLASS_TAG, "" + e);
        }
    }

    /**
     * Reset the all data of the model class.
     */
    private void reset() {
        adServedFlags = new ArrayList<Boolean>();
        creditedCount = 0;
        lastCreditedDate = 0;
        // version returns to "0" rather than null.
        version = "0";
        isBlockedForTheDay = false;
    }

    private String getTimeInCST(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        TimeZone tz = TimeZone.getTimeZone("US/Central");
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }
}
