// Stand-in for the Play Store's billing service on this device, which can't be had here.
// It answers unpaid: it owns no purchases and no purchase can be paid (a buy answers ITEM_UNAVAILABLE).
// A test may bind its own paid service instead (test code only).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The device's billing service as seen here: billing works for in-app items, nothing is owned and
 * nothing can be bought.
 */
public final class PlayStoreBilling extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static PlayStoreBilling sInstance;

    private PlayStoreBilling() {
    }

    public static synchronized PlayStoreBilling getInstance() {
        if (sInstance == null) {
            sInstance = new PlayStoreBilling();
        }
        return sInstance;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return reply;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
