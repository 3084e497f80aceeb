// Stand-in for the Facebook SDK's app events logger (an outside analytics service that can't be
// had here): it records each event in the log under the tag "FacebookAppEvents" and sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeMap;

public class AppEventsLogger {

    private static final String TAG = "FacebookAppEvents";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, eventName + " " + describe(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, eventName + " " + valueToSum + " " + describe(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "fb_mobile_purchase " + purchaseAmount + " " + currency + " " + describe(parameters));
    }

    private static String describe(Bundle parameters) {
        TreeMap<String, Object> values = new TreeMap<>();
        for (String key : parameters.keySet()) {
            values.put(key, parameters.get(key));
        }
        return values.toString();
    }
}
