package com.global.utility;

/**
 * Values shared across screens for the life of the process.
 */
public class AppConstants {
    /** Date only, so two times on the same day compare equal. */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /** Videos a guest from the offer wall must watch, set from the deep link's network key. */
    public static int offerWatchCount;
    /** The WebView's default user agent, appended to every request's User-Agent. */
    public static String userAgent;
    /**
     * These start null or false and are assigned at run time. Any reader before the assignment
     * gets that default.
     */
    public static String devicePublicIp;
    public static String googleAdvertisingId;
    public static String isLimitTrackingEnabled;
    public static String selectedCategory;
    public static boolean isPlaySearchVideoDirectly;
    public static boolean isCategoryDataDownloadFinished;
}
