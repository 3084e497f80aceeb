/*
 * Drives the Unity-facing pay call through order creation, Play billing and the server check,
 * asserting on the fields each pay endpoint receives, the reply sent to the Unity object and the
 * analytics log lines. With no PaidStore bound, the billing binder resolves to the device service,
 * which refuses every buy, so pay ends in FAIL after the chargeOrder request. bindPaidStore must
 * run before launch so the activity's billing setup connects to the in-test service instead. A
 * paid purchase comes back either through onActivityResult after the buy intent or through
 * getPurchases at setup, and is checked with /pay/chargeByGoogle and then consumed.
 */
package com.jalmezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.jalmezo.pay.implement.GoogleServerPayListener;
import com.jalmezo.pay.implement.SDKHttpRequest;
import com.jalmezo.sdk.implement.SDKUnityExternalInterface;
import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google Play payment and the charge config. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends Host {

    /**
     * Reply the Unity callback receives when a pay or order fails.
     */
    private static final String FAIL = "{\"result\":-1,\"message\":\"fail\"}";
    /**
     * Request code the SDK is expected to launch the buy intent with.
     */
    private static final int REQUEST_CODE = 100088;

    private final SDKUnityExternalInterface sdk = new SDKUnityExternalInterface();

    /** A Play Store billing service that takes payment: test code only. */
    static class PaidStore extends IInAppBillingService.Stub {
        /**
         * owned holds purchase JSON strings that getPurchases reports; consumed records each token
         * passed to consumePurchase, in call order.
         */
        final List<String> owned = new ArrayList<>();
        final List<String> consumed = new ArrayList<>();
        /**
         * Developer payload from the last getBuyIntent, so a test can build a purchase that
         * carries the same order id.
         */
        String payload;

        /**
         * Builds purchase JSON with purchaseState 0; the token is used both in the orderId and as
         * purchaseToken.
         */
        static String purchase(String token, String payload) {
            return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.uu100.thine\",\"productId\":\"diamond_60\","
                    + "\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"" + payload
                    + "\",\"purchaseToken\":\"" + token + "\"}";
        }

        /**
         * 0 is the billing OK code, so billing counts as supported for every type.
         */
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        /**
         * Answers OK with a launchable PendingIntent, so the SDK goes on to start the buy flow.
         */
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("test.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }

        /**
         * Gives each owned purchase a placeholder signature so the data and signature lists stay
         * the same length.
         */
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            ArrayList<String> signatures = new ArrayList<>();
            for (String purchase : owned) {
                signatures.add("signature");
            }
            Bundle reply = new Bundle();
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }

        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }

    /**
     * Routes binds to the Play Store billing component to this store.
     */
    private static PaidStore bindPaidStore() {
        PaidStore store = new PaidStore();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingService"), store);
        return store;
    }

    /**
     * Arguments map as the assertions show: "7" is gatewayId, "1001" gameId, then passportName,
     * productId, code, chargeMoney and chargeAmount; the returned name is the Unity target and
     * method whose reply unity() reads.
     */
    private String pay(String object, String userId, String price) {
        sdk.SDKPay(object, "OnPay", "7", "1001", userId, "diamond_60", "custom-1", price, "60",
                "60 diamonds", "Diamonds", "");
        return object + ".OnPay";
    }

    @Test
    public void theUnpaidStoreFailsAPayAfterTheOrderIsMade() throws Exception {
        Activity game = launch();
        String guest = guestLogin(game, "Guest").getString("userId");
        assertEquals(FAIL, unity(pay("Pay", guest, "1")));

        Map<String, String> order = last("/pay/chargeOrder");
        assertEquals(guest, order.get("passportName"));
        assertEquals("1001", order.get("gameId"));
        assertEquals("7", order.get("gatewayId"));
        assertEquals("1", order.get("chargeMoney"));
        assertEquals("60", order.get("chargeAmount"));
        assertEquals("diamond_60", order.get("productId"));
        assertEquals("custom-1", order.get("code"));
        // The key is the MD5 of passportName, gameId, gatewayId and chargeMoney concatenated, here
        // the guest id followed by "1001", "7" and "1".
        assertEquals(MD5.getMD5(guest + "1001" + "7" + "1"), order.get("key"));
        assertTrue(logged("FacebookAppEvents", "fb_mobile_add_to_cart 1.0 {fb_content_id=diamond_60, fb_currency=USD}"));
        assertTrue(logged("AppsFlyer", "trackEvent af_prepay"));
    }

    @Test
    public void aPaidPurchaseIsCheckedConsumedAndTracked() throws Exception {
        PaidStore store = bindPaidStore();
        Activity game = launch();
        String guest = guestLogin(game, "Guest").getString("userId");
        String pay = pay("Paid", guest, "1");
        // The buy intent is launched only after the order request returns, so the test waits for
        // it.
        waitFor(() -> shadowOf(game).getLastIntentSenderRequest() != null);
        assertEquals(REQUEST_CODE, shadowOf(game).getLastIntentSenderRequest().requestCode);

        // The returned purchase carries the payload getBuyIntent received, which is the order id.
        shadowOf(game).callOnActivityResult(REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PaidStore.purchase("token-1", store.payload))
                .putExtra("INAPP_DATA_SIGNATURE", "signature"));
        assertEquals("{\"result\":1,\"message\":\"success\"}", unity(pay));
        assertEquals(store.payload, last("/pay/chargeByGoogle").get("chargeId"));
        // Only the token of the purchase that passed the server check is consumed.
        assertEquals(List.of("token-1"), store.consumed);
        assertTrue(logged("AppsFlyer", "trackEvent af_purchase"));
        assertTrue(logged("FacebookAppEvents", "fb_mobile_purchase 1 USD"));
    }

    @Test
    public void aPurchaseOwnedAtSetupIsCheckedAndConsumed() throws Exception {
        Activity first = launch();
        String guest = guestLogin(first, "Guest").getString("userId");
        String[] orderId = new String[1];
        // The order is made before any store is bound, so its id can be planted as the payload of
        // an already-owned purchase.
        SDKHttpRequest.sdkPrePay(first, guest, "1001", "7", "diamond_60", "", "1", "60", new GoogleServerPayListener() {
            public void onSuccess(int code, String result) {
                orderId[0] = result;
            }

            public void onFail(int code, String result) {
                orderId[0] = "fail";
            }
        });
        waitFor(() -> orderId[0] != null);

        PaidStore store = bindPaidStore();
        store.owned.add(PaidStore.purchase("token-owned", orderId[0]));
        // A fresh launch runs billing setup again, which reads getPurchases and checks and
        // consumes what it finds.
        launch();
        waitFor(() -> !store.consumed.isEmpty());
        assertEquals(orderId[0], last("/pay/chargeByGoogle").get("chargeId"));
        assertEquals(List.of("token-owned"), store.consumed);

        store.owned.set(0, PaidStore.purchase("token-unknown", "GP-never-issued")); // the server answers -302
        launch();
        // An unrecognised purchase is still consumed, making the second entry.
        waitFor(() -> store.consumed.size() == 2);
        assertEquals("GP-never-issued", last("/pay/chargeByGoogle").get("chargeId"));
    }

    @Test
    public void anUnknownAccountGetsNoOrderAfterThePrepayEventsOfAFractionalPrice() {
        launch();
        // "nobody" is not a known account, so the order fails, yet the prepay events are still
        // logged with the fractional price.
        assertEquals(FAIL, unity(pay("Unknown", "nobody", "4.99")));
        assertEquals("4.99", last("/pay/chargeOrder").get("chargeMoney"));
        assertTrue(logged("FacebookAppEvents", "fb_mobile_add_to_cart 4.99 "));
        assertTrue(logged("AppsFlyer", "trackEvent af_prepay"));
    }

    @Test
    public void theChargeConfigReachesItsListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] reply = new String[1];
        HttpRequest.SDKPayState(app, new BaseListener() {
            public void onSuccess(int code, String message) {
                reply[0] = message;
            }

            public void onFail(int code, String message) {
                reply[0] = "fail";
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals("diamond_60", new JSONObject(reply[0]).getJSONArray("value").getJSONObject(0).getString("productId"));
        // The config request key is the MD5 of "1001" followed by "1".
        assertEquals(MD5.getMD5("1001" + "1"), last("/state/chargeConfig").get("key"));
    }
}
