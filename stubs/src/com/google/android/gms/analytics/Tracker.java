/*
 * Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics, see
 * GoogleAnalytics). Only the members the app calls; hits are dropped, nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    /** Drops the hit: there is no analytics service to send it to. */
    public void send(Map<String, String> params) {
    }
}
