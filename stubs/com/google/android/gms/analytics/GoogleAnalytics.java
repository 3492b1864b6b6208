// Stand-in for Google Analytics (GoogleAnalytics), whose hits go only to Google's servers.
// It makes the Trackers that log the app's hits on this device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
