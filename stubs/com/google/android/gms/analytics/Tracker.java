// Stand-in for a Google Analytics tracker (analytics service): its switches are only kept.
package com.google.android.gms.analytics;

public class Tracker {
    private boolean exceptionReporting, advertisingIdCollection, autoActivityTracking;

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }
}
