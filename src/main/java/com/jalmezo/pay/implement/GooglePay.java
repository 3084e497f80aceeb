/*
 * Runs one in-app purchase through the IabHelper billing helper and a backend. init builds the
 * helper, registers a purchases-updated receiver and re-checks purchases that are still owned. pay
 * stores the order fields in shared instance state and queries the inventory; if nothing is owned,
 * it asks the backend for an order id and launches the purchase flow with it. Each finished
 * purchase goes through checkPurchase, which posts it to the backend and consumes it when the
 * result code is accepted. init must run before pay, the host activity must forward
 * onActivityResult, and dispose releases the helper.
 */
package com.jalmezo.pay.implement;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalmezo.sdk.google.IabBroadcastReceiver;
import com.jalmezo.sdk.google.IabHelper;
import com.jalmezo.sdk.google.IabResult;
import com.jalmezo.sdk.google.Inventory;
import com.jalmezo.sdk.google.Purchase;

import java.util.List;

import org.json.JSONObject;

public class GooglePay {

    /**
     * Request code handed to launchPurchaseFlow when the purchase screen is started.
     */
    private static final int REQUEST_CODE = 100088;// 请求Code
    private static GooglePay mInstance = null;

    IabBroadcastReceiver mBroadcastReceiver;
    Activity mActivity;
    IabHelper mHelper;


    /**
     * Set by pay and never cleared, so results from init's re-check or from a broadcast go to the
     * last pay caller, or to nobody before the first pay.
     */
    GooglePayListener sdkPayListener;
    String googlePayKey = "";
    String googleProductId = "";
    String gameCustomInfo = "";
    String mUserName = "";
    String mServerId = "";
    String mGameId = "";
    String mChargeMoney;
    String mChargeAmount;
    boolean isShowPayHint = false;
    private String TAG = "sdk_platform";


    /**
     * Lazily creates the one shared instance; its fields carry one purchase's data into the async
     * callbacks, so a second pay before the first finishes overwrites the product, the order
     * fields and the listener.
     */
    public static GooglePay getInstance() {
        if (mInstance == null)
            mInstance = new GooglePay();
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(final Activity activity) {
        mActivity = activity;
        Log.d(TAG, "begin init pay");
        try {
            // The key is the config value with the manifest meta-data appended: "AB" in the config
            // and "CD" in the meta-data give "ABCD", and missing meta-data adds "".
            googlePayKey = GoogleConstantUtils.getProperties(activity, "google_key");
            googlePayKey += GoogleConstantUtils.getMetaParam(activity, "SDK_Google_Key");
            isShowPayHint = false;
            mHelper = null;
            mHelper = new IabHelper(activity, googlePayKey);
            mHelper.enableDebugLogging(false);
            // Setup is asynchronous; the receiver is registered and leftover purchases are queried
            // only after it succeeds, and on failure the only trace is a log line.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        GoogleConstantUtils.SDKLog("google init fail");
                    } else {
                        if (mHelper != null) {
                            mBroadcastReceiver = new IabBroadcastReceiver(mIabBroadcastListener);
                            IntentFilter broadcastFilter = new IntentFilter(IabBroadcastReceiver.ACTION);
                            activity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                            if (result.isSuccess()) {
                                try {
                                    // The query throws if another async helper operation is still
                                    // running; the exception is printed and there is no retry.
                                    mHelper.queryInventoryAsync(initQueryInventoryFinishedListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores every argument for use by the async callbacks, then starts the inventory query; if
     * mHelper is null (before init or after dispose) or a query is already running, the exception
     * is caught and the listener is never told.
     */
    public void pay(final Activity activity, String buyId, String gameId, String userName, String serviceId, String changeAmount, String changeMoney, String customInfor, GooglePayListener googlePayListener) {
        mActivity = activity;
        googleProductId = buyId;
        gameCustomInfo = customInfor;
        mUserName = userName;
        mServerId = serviceId;
        mGameId = gameId;
        isShowPayHint = true;
        mChargeMoney = changeMoney;
        mChargeAmount = changeAmount;
        sdkPayListener = googlePayListener;
        try {
            mHelper.queryInventoryAsync(payQueryInventoryFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same listener as pay, so on a broadcast with no owned purchases it starts the
     * pre-pay request with the fields stored by the last pay call.
     */
    IabBroadcastReceiver.IabBroadcastListener mIabBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
        public void receivedBroadcast() {
            Log.d(TAG, "Received broadcast notification. Querying inventory.");
            try {
                mHelper.queryInventoryAsync(payQueryInventoryFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d(TAG, "Error querying inventory. Another async operation in progress.");
            }
        }
    };

    /**
     * Decides between finishing owned purchases and starting a new order, reporting to
     * sdkPayListener.
     */
    private IabHelper.QueryInventoryFinishedListener payQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (mHelper != null) {
                GoogleConstantUtils.SDKLog("Query Inventory Finished isFailure:" + result.isFailure());
                if (result.isFailure()) {
                    // A failed query shows the helper's message in an alert and reports -1.
                    ProgressBarDialog.getInstance().ShowAlertDialog(mActivity, "Error", result.getMessage());

                    if (sdkPayListener != null)
                        sdkPayListener.onFailed(-1);
                    return;
                } else {
                    List<Purchase> purList = inv.getAllPurchases();
                    // When owned purchases exist, each is verified and the requested product is
                    // not bought in this call; for example, one unconsumed purchase left over is
                    // checked and consumed, and the caller must call pay again to buy.
                    if (purList != null && purList.size() > 0) {
                        for (Purchase purchase : purList) {
                            checkPurchase(purchase, false);
                        }
                    } else {
                        // A spinner with no text covers the backend order request and is dismissed
                        // in both callbacks.
                        ProgressBarDialog.getInstance().ShowProgressDialog(mActivity, null);
                        SDKHttpRequest.sdkPrePay(mActivity, mUserName, mGameId, mServerId, googleProductId, gameCustomInfo, mChargeMoney, mChargeAmount,
                                new GoogleServerPayListener() {
                                    @Override
                                    public void onSuccess(int code, String result) {
                                        ProgressBarDialog.getInstance().DismissProgressDialog();
                                        // An empty order id dismisses the spinner and ends the
                                        // flow without calling the listener.
                                        if (result == null || result.length() == 0) {
                                            return;
                                        }

                                        try {
                                            // The backend order id is passed as the flow's extra
                                            // data; checkPurchase later sends the purchase's
                                            // developer payload to the backend as chargeId.
                                            mHelper.launchPurchaseFlow(mActivity, googleProductId, REQUEST_CODE, purchaseFinishedListener_, result);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String result) {
                                        ProgressBarDialog.getInstance().DismissProgressDialog();
                                        if (sdkPayListener != null)
                                            sdkPayListener.onFailed(-1);
                                        // The listener is told before the toast; the toast text
                                        // comes from a string resource looked up by name.
                                        Toast.makeText(mActivity, mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_google_pay_getorderid_fail", "string")), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }
    };

    /**
     * 初始化 检查消耗凭证
     */
    private IabHelper.QueryInventoryFinishedListener initQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Re-checks purchases at startup with isInit true, so backend result codes raise no
        // alerts; only a failed query shows one.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                ProgressBarDialog.getInstance().ShowAlertDialog(mActivity, mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_hint", "string")), result.getMessage());
            } else {
                // 查询全部支付凭证
                List<Purchase> purList = inv.getAllPurchases();
                GoogleConstantUtils.SDKLog("product size:" + purList.size());
                if (purList != null && purList.size() > 0) {
                    for (Purchase purchase : purList) {
                        checkPurchase(purchase, true);
                    }
                }
            }
        }
    };

    /**
     * 支付完成监听 消耗凭证
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener_ = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            GoogleConstantUtils.SDKLog("OnIabPurchaseFinishedListener pay result:" + result + "pay info:" + info);
            if (result.isFailure()) {
                // 1: 用户取消
                if (result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED) {
                    ProgressBarDialog.getInstance().ShowAlertDialog(mActivity, mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_hint", "string")),
                            mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_googlepay_cancel", "string")));
                    if (sdkPayListener != null)
                        sdkPayListener.onFailed(-1);
                }
            } else if (info != null) {
                // A successful purchase is verified with the backend before it is consumed.
                checkPurchase(info, false);
            }
        }
    };

    /**
     * Consumption is the last step: its success is the only path that reports onSuccess("1") to
     * the caller.
     */
    private IabHelper.OnConsumeFinishedListener consumeFinishedListener_ = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                if (sdkPayListener != null)
                    sdkPayListener.onSuccess("1");
                GoogleConstantUtils.SDKLog("OnConsumeFinishedListener pay success");
            } else {
                GoogleConstantUtils.SDKLog("OnConsumeFinishedListener pay fail");
                if (sdkPayListener != null)
                    sdkPayListener.onFailed(-1);
            }
        }
    };

    /**
     * Posts the purchase's payload, original JSON and signature to the backend and reads the
     * integer "result" field from the reply; an empty reply does nothing at all.
     */
    private void checkPurchase(final Purchase purchase, final boolean isInit) {
        SDKHttpRequest.sdkGoogleConsume(mActivity, purchase.getDeveloperPayload(), purchase.getOriginalJson(), purchase.getSignature(), new GoogleServerPayListener() {
            @Override
            public void onSuccess(int code, String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when "result" is missing or not numeric, and 0 falls
                        // through the switch without consuming.
                        int resultCode = jsonObject.optInt("result");
                        GoogleConstantUtils.SDKLog("checkPurchase resultCode:" + resultCode);
                        // Only 1 and -300 to -304 lead to consumption; any other code leaves the
                        // purchase owned, so the next inventory query lists it and verifies it
                        // again.
                        switch (resultCode) {
                            case 1:
                                mHelper.consumeAsync(purchase, consumeFinishedListener_);
                                break;
                            case -300:
                                mHelper.consumeAsync(purchase, consumeFinishedListener_);
                                break;
                            case -301:
                                mHelper.consumeAsync(purchase, consumeFinishedListener_);
                                break;
                            case -302:
                                mHelper.consumeAsync(purchase, consumeFinishedListener_);
                                break;
                            case -303:
                                mHelper.consumeAsync(purchase, consumeFinishedListener_);
                                break;
                            case -304:
                                mHelper.consumeAsync(purchase, consumeFinishedListener_);
                                break;
                        }
                        // Outside init, any code other than 1 shows an alert with the code
                        // appended, even when the purchase was consumed; for example, -301 is
                        // consumed and still shows the message followed by "-301".
                        if (!isInit && resultCode != 1) {
                            ProgressBarDialog.getInstance().ShowAlertDialog(mActivity, mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_hint", "string")),
                                    mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_google_pay_fail_call_service", "string")) + resultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String result) {
                // A failed backend call reports -1 even during init, where no alert is shown.
                if (sdkPayListener != null)
                    sdkPayListener.onFailed(-1);

                if (!isInit) {
                    ProgressBarDialog.getInstance().ShowAlertDialog(mActivity, mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_hint", "string")),
                            mActivity.getString(GoogleConstantUtils.getResourceId(mActivity, "sdk_google_pay_fail", "string")));
                }
            }
        });
    }

    /**
     * Disposes the helper and unregisters the receiver through mActivity; an exception from either
     * is printed, and if dispose throws, the receiver stays registered.
     */
    public void dispose() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
                mActivity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Clearing mHelper makes later pay calls fail inside their catch and makes
        // onActivityResult ignore results.
        mHelper = null;
    }

    /**
     * The host activity must pass its results here; the helper has no other way to get them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
    }

}
