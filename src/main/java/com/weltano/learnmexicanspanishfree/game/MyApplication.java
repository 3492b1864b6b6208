package com.weltano.learnmexicanspanishfree.game;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application named in the manifest. It holds the one analytics Tracker that every screen
 * shares.
 */
public class MyApplication extends Application {

    private Tracker mTracker;

    /**
     * Made on first use from GoogleAnalytics.getInstance(this), then reused.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }
}
