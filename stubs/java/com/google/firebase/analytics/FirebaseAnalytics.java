// Stand-in for Firebase Analytics (an outside analytics service that can't be had here): it
// records what it is given in the log under the tag "FirebaseAnalytics" and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseAnalytics", "setAnalyticsCollectionEnabled " + enabled);
    }
}
