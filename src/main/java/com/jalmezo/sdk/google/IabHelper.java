/*
 * Drives in-app purchases through the Play Store's billing service, bound over AIDL. startSetup
 * binds and checks billing support, and only a successful check sets mSetupDone, which every later
 * operation requires. flagStartAsync lets one operation run at a time. Query and consume run on a
 * new thread and hand their result to deliver, which clears the flag and calls the listener on the
 * main thread. A purchase keeps the flag until handleActivityResult receives the activity's
 * result, and dispose unbinds and clears all pending state.
 */
package com.jalmezo.sdk.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;
import java.util.Objects;

/**
 * The SDK's client for the Play Store's in-app billing service (API version 3), for in-app
 * ("inapp") items: setup, inventory query, purchase flow and consumption.
 * <p>
 * One asynchronous operation runs at a time; query and consume results are delivered on the main
 * thread. The public key is kept but purchase signatures are not verified here: the SDK's payment
 * server checks them.
 */
public class IabHelper {

    /**
     * Response codes sent by the billing service, where 0 is success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * The helper's own negative codes for failures found on this side, so a listener can tell them
     * from the service's non-negative codes.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Keys of the Bundles the billing service returns and of the purchase result Intent.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Passed to every service call as the billing API version the helper speaks.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";
    /**
     * setPackage makes the bind Intent target the Play Store's package, since newer Android
     * rejects an implicit Intent in bindService.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";

    /** Thrown when an asynchronous operation is started while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        private static final long serialVersionUID = 1L;

        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The application context, so a bound service connection does not keep an activity alive.
     */
    private final Context mContext;
    private final String mPublicKey; // kept for the payment server's side; not used to verify here
    /**
     * Posts listener calls to the main looper, and is used only by deliver.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private boolean mDebugLog;
    private boolean mSetupStarted;
    private boolean mSetupDone;
    /**
     * Volatile because the background threads and the service connection callbacks read these
     * without the monitor.
     */
    private volatile boolean mDisposed;
    private volatile IInAppBillingService mService;
    private ServiceConnection mConnection;
    private OnIabSetupFinishedListener mSetupListener;

    /**
     * Guarded by this object's monitor in flagStartAsync, flagEndAsync and dispose.
     */
    private String mAsyncOperation; // the running asynchronous operation, or null

    /**
     * State of the one purchase waiting for its activity result; it is set only once a buy Intent
     * has really been sent.
     */
    private boolean mPurchaseWaiting;
    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Falls back to the given context when getApplicationContext returns null.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        Context app = ctx.getApplicationContext();
        mContext = app != null ? app : ctx;
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds to the billing service; the listener hears whether in-app billing can be used. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Setup may be started only once, even if it failed; a second call throws.
        if (mSetupStarted) {
            throw new IllegalStateException("IabHelper setup was already started.");
        }
        mSetupStarted = true;
        mSetupListener = listener;
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so the listener is never
                // called.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(binder);
                // Service connection callbacks arrive on the main thread, so the support check and
                // the listener call run there too.
                finishSetup(checkBillingSupported());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // mSetupDone stays true, but later calls fail because service() throws a
                // RemoteException that each caller turns into a failed result.
                mService = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        boolean bound;
        try {
            // bindService may return false or throw a SecurityException; both are reported below
            // as billing unavailable (3), synchronously, before startSetup returns.
            bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            finishSetup(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Only an OK reply sets mSetupDone; on any other code or a RemoteException, later operations
     * throw IllegalStateException from flagStartAsync.
     */
    private IabResult checkBillingSupported() {
        try {
            int response = service().isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "In-app billing is not supported.");
            }
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while setting up billing.");
        }
        mSetupDone = true;
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
    }

    /**
     * The listener field is cleared before the call, so it hears the setup result at most once.
     */
    private void finishSetup(IabResult result) {
        logDebug("Setup finished: " + result);
        OnIabSetupFinishedListener listener = mSetupListener;
        mSetupListener = null;
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    /** Lists the owned in-app purchases in the background; the listener is called on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Marking the operation here makes a busy or unready helper throw in the caller's thread
        // rather than on the background one.
        flagStartAsync("refresh inventory");
        runInBackground("refresh inventory", () -> {
            Inventory inv = new Inventory();
            IabResult result = queryPurchases(inv);
            // On failure the listener gets a null inventory, and purchases gathered from earlier
            // pages are dropped.
            Inventory found = result.isSuccess() ? inv : null;
            deliver(() -> {
                if (listener != null) {
                    listener.onQueryInventoryFinished(result, found);
                }
            });
        });
    }

    /**
     * Reads the owned items page by page: the first call passes a null token, and each reply's
     * continuation token is sent back until it is empty. For example, a page of 2 items with token
     * "t", then a page of 1 with none, leaves 3 purchases and ends the loop.
     */
    private IabResult queryPurchases(Inventory inv) {
        String token = null;
        try {
            do {
                Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
                int response = responseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                List<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                List<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                // The data and signature lists must pair one to one, since item i is built from
                // both entries at index i.
                if (data == null || signatures == null || data.size() != signatures.size()) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bad owned-items list from the billing service.");
                }
                for (int i = 0; i < data.size(); i++) {
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                }
                token = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(token));
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** Consumes a purchase in the background; the listener is called on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // The null check comes before flagStartAsync, so a null purchase does not leave the
        // operation flag set.
        Objects.requireNonNull(purchase, "purchase");
        flagStartAsync("consume");
        runInBackground("consume", () -> {
            IabResult result = consume(purchase);
            deliver(() -> {
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            });
        });
    }

    private IabResult consume(Purchase purchase) {
        String sku = purchase.getSku();
        // Only "inapp" items with a non-empty token reach the service; other items fail locally
        // with -1002.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        String token = purchase.getToken();
        if (TextUtils.isEmpty(token)) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Can't consume " + sku + ": no purchase token.");
        }
        try {
            int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku);
            }
            return new IabResult(response, "Error consuming sku " + sku);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + sku);
        }
    }

    /**
     * Starts buying an in-app item. The outcome reaches the listener from
     * {@link #handleActivityResult}, which the activity must forward its results to; a purchase
     * that can't be started is reported at once.
     */
    @SuppressWarnings("deprecation") // Bundle.getParcelable(String): the typed form needs API 33
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // On success the flag stays set until handleActivityResult. Every failure path below
        // clears it and calls the listener at once, with a null purchase.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle reply = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = responseCode(reply);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                failure = new IabResult(response, "Unable to buy item");
            } else if (!(reply.getParcelable(BUY_INTENT) instanceof PendingIntent buyIntent)) {
                failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent from the billing service.");
            } else {
                // Stored before the Intent is sent, so the result can be matched by request code;
                // a send that throws is undone below.
                mPurchaseRequestCode = requestCode;
                mPurchaseListener = listener;
                mPurchaseWaiting = true;
                logDebug("Launching buy intent for " + sku + ", request code " + requestCode);
                act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // The shared failure path: forget the pending purchase and free the flag before telling
        // the listener.
        mPurchaseWaiting = false;
        mPurchaseListener = null;
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * Hands an activity result to the purchase flow. Returns false when no purchase flow waits for
     * this request code (the result is someone else's).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one with no purchase waiting, is left untouched
        // for other handlers.
        if (!mPurchaseWaiting || requestCode != mPurchaseRequestCode) {
            return false;
        }
        // The pending state and the flag are cleared before the listener runs, so the listener may
        // start another operation.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseWaiting = false;
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        Bundle extras = data == null ? null : data.getExtras();
        // Missing extras count as OK, the same as a reply with no RESPONSE_CODE in responseCode.
        int response = extras == null ? BILLING_RESPONSE_RESULT_OK : responseCode(extras);
        // Cases are tried in order: null data, then success parsed into a Purchase, then RESULT_OK
        // with a service error code passed on as is, then cancel (-1005), then any other result
        // code (-1006). For example, RESULT_OK with RESPONSE_CODE 7 gives IabResult(7, "Problem
        // purchasing item.").
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result.");
        } else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String json = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            if (json == null || signature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "Purchase result lacks purchase data or signature.");
            } else {
                try {
                    // Purchase parses the JSON here, and unparseable data becomes a bad response
                    // rather than a thrown exception.
                    purchase = new Purchase(ITEM_TYPE_INAPP, json, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /** Unbinds from the billing service; the helper can't be used afterwards. */
    public void dispose() {
        // Set first, so deliver posts still queued skip their listeners and a late service
        // connection is ignored.
        mDisposed = true;
        synchronized (this) {
            mAsyncOperation = null;
        }
        if (mConnection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, and that case is ignored.
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                // was never bound
            }
        }
        mConnection = null;
        mService = null;
        mSetupDone = false;
        mSetupListener = null;
        mPurchaseWaiting = false;
        mPurchaseListener = null;
    }

    /**
     * Reads the volatile field once, so the null check and the return use the same value; a
     * missing service becomes a RemoteException that callers already handle.
     */
    private IInAppBillingService service() throws RemoteException {
        IInAppBillingService service = mService;
        if (service == null) {
            throw new RemoteException("Billing service is not connected.");
        }
        return service;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    /**
     * Synchronized with flagEndAsync and dispose. It throws IllegalStateException when disposed or
     * not set up, and IabAsyncInProgressException while another operation holds the flag.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        checkNotDisposed();
        if (!mSetupDone) {
            throw new IllegalStateException("IabHelper is not set up. Can't perform operation: " + operation);
        }
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = null;
    }

    /**
     * Each operation gets its own new thread, named after the operation.
     */
    private static void runInBackground(String operation, Runnable task) {
        new Thread(task, "IabHelper " + operation).start();
    }

    /** Ends the async operation and runs the listener call on the main thread, unless disposed of by then. */
    private void deliver(Runnable listenerCall) {
        // The flag is cleared on the main thread before the listener runs, so the listener can
        // start the next operation.
        mMainHandler.post(() -> {
            flagEndAsync();
            if (!mDisposed) {
                listenerCall.run();
            }
        });
    }

    /** RESPONSE_CODE of a reply, sent as an Integer or a Long; absent means OK, no reply is a bad one. */
    @SuppressWarnings("deprecation") // Bundle.get(String): the code's type varies
    private static int responseCode(Bundle bundle) {
        // A null Bundle gives -1002 and a missing code gives 0. An Integer or Long is narrowed
        // with intValue, so Long 7L gives 7, and any other type gives -1002.
        if (bundle == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Integer || code instanceof Long) {
            return ((Number) code).intValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Debug output goes to logcat only after enableDebugLogging(true).
     */
    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
