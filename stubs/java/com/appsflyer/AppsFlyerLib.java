// Stand-in for the AppsFlyer SDK (an outside analytics service that can't be had here): it
// records what it is given in the log under the tag "AppsFlyer" and sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    public void setCustomerUserId(String userId) {
        Log.i(TAG, "setCustomerUserId " + userId);
    }

    public void setMinTimeBetweenSessions(int seconds) {
        Log.i(TAG, "setMinTimeBetweenSessions " + seconds);
    }
}
