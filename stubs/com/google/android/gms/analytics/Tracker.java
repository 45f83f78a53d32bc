// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Tracker (Google Play services,
// not served): a tracker that records its hits locally (getSentHits) and sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<String, String>();
    private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();

    Tracker(final GoogleAnalytics analytics, final String trackingId) {
        mAnalytics = analytics;
        mTrackingId = trackingId;
        mFields.put("&tid", trackingId);
    }

    /**
     * Sets a field sent with every later hit (null removes it).
     */
    public synchronized void set(final String key, final String value) {
        if (value == null) {
            mFields.remove(key);
        } else {
            mFields.put(key, value);
        }
    }

    public void setScreenName(final String screenName) {
        set("&cd", screenName);
    }

    /**
     * Records the hit, with the tracker's fields, unless the app has opted out.
     */
    public synchronized void send(final Map<String, String> hit) {
        if (mAnalytics.getAppOptOut()) {
            return;
        }
        final Map<String, String> sent = new HashMap<String, String>(mFields);
        sent.putAll(hit);
        mSentHits.add(Collections.unmodifiableMap(sent));
    }

    /**
     * @return The hits recorded, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(mSentHits);
    }
}
