// Stands in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics: collects nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignored here, unlike Firebase Analytics, which toggles collection.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
