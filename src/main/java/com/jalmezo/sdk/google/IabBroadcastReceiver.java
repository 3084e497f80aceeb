package com.jalmezo.sdk.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Play Store's notice that the user's purchases changed outside the app.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /** Told when the purchases changed. */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
