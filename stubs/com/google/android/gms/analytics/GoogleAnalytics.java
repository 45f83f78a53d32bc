// Stand-in for Google Analytics v4's com.google.android.gms.analytics.GoogleAnalytics (Google Play
// services, not served): hands out trackers that record hits locally and send nothing; holds the
// app's opt-out flag and the install campaign the CampaignTrackingReceiver was given.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private volatile boolean mAppOptOut;
    private volatile String mCampaign;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * @return The tracker of the tracking id (the same one each time).
     */
    public synchronized Tracker newTracker(final String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(this, trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public boolean getAppOptOut() {
        return mAppOptOut;
    }

    public void setAppOptOut(final boolean optOut) {
        mAppOptOut = optOut;
    }

    /**
     * @return The install referrer the campaign receiver was given, or null.
     */
    public String getCampaign() {
        return mCampaign;
    }

    void setCampaign(final String campaign) {
        mCampaign = campaign;
    }
}
