// Stand-in for Google Analytics: a tracker that records each hit instead of sending it.
package com.google.android.gms.analytics;

import java.util.Map;

import standin.StandIns;

public class Tracker {
    private final String propertyId;

    Tracker(String propertyId) {
        this.propertyId = propertyId;
    }

    public void send(Map<String, String> hit) {
        StandIns.record("GoogleAnalytics", propertyId + " " + hit);
    }
}
