/*
 * Parses one purchase's JSON into fields and keeps the raw text and signature beside them, for
 * IabHelper's inventory, purchase and consume steps.
 */
package com.jalmezo.sdk.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON data and the data's signature.
 */
public class Purchase {

    private final String mItemType;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Throws JSONException only when the text is not a JSON object; missing fields become "" or 0
     * through the opt getters.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Takes "purchaseToken", falls back to "token", and gives "" when both are absent, which
        // consume then rejects.
        mToken = o.optString("purchaseToken", o.optString("token"));
        // The exact text is kept, because the signature belongs to this data as the service sent
        // it.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase(" + mItemType + "): orderId=" + mOrderId + ", package=" + mPackageName
                + ", sku=" + mSku + ", time=" + mPurchaseTime + ", state=" + mPurchaseState;
    }
}
