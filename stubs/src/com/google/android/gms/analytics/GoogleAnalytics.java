/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics): no
 * served version runs (8.4.0 fails at runtime, 16+ need the unserved analytics-impl). Only the
 * members the app calls. No network: hits are dropped (see Tracker).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracking id is ignored; the library's tracker reports to that property.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
