package com.zaltavex.exoplayer;

import android.content.Context;

/**
 * Ad tag URLs for the player config built by BridPlayerDataHelper.
 */
public class ExoplayerHelper {

    /** The ad server's VAST endpoint; the zone picks the campaign. */
    private static final String AD_TAG_URL = "https://services.videoplayer.example/vast?zone=";

    /**
     * The ad tag URL of one ad zone, for example "238197" (pre-roll) or "392342" (mid-roll).
     */
    public static String getAdUrl(Context context, String zoneId) {
        // zoneId is appended as is, with no URL encoding; a null zoneId ends the URL with the text
        // "null".
        return AD_TAG_URL + zoneId;
    }
}
