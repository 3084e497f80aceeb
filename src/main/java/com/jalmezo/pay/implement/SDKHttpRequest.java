/*
 * Sends the two backend requests used by GooglePay through the xUtils HTTP client: one for an
 * order id before a purchase, and one with the purchase proof afterwards. Each request reads its
 * URL from google_pay.cfg, signs selected fields with an MD5 "key" parameter, and answers through
 * GoogleServerPayListener with code 1 or -1.
 */
package com.jalmezo.pay.implement;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;
import org.xutils.guanghu.common.Callback;
import org.xutils.guanghu.http.RequestParams;
import org.xutils.guanghu.x;

public class SDKHttpRequest {


    /*
     * 获取google游戏内的订单号
     */
    public static void sdkPrePay(final Activity activity, String passportName, String gameId, String gatewayId, String productId, String productCuntom, String changeMoney,
                                 String changeAmount, final GoogleServerPayListener listener) {
        // If building or starting the request throws, the exception is printed and the listener is
        // never called, so the caller's spinner stays up.
        try {
            RequestParams params = new RequestParams(GoogleConstantUtils.getProperties(activity, "google_pre_pay_url"));
            params.addBodyParameter("passportName", passportName);
            params.addBodyParameter("gameId", gameId);
            params.addBodyParameter("gatewayId", gatewayId);
            params.addBodyParameter("chargeMoney", changeMoney);
            params.addBodyParameter("chargeAmount", changeAmount);
            params.addBodyParameter("channelId", "1");
            params.addBodyParameter("productId", productId);
            params.addBodyParameter("code", productCuntom);

            // The signature hashes passportName, gameId and gatewayId followed by the same "1"
            // sent as channelId; for example, "u1", "9" and "3" give the MD5 of "u1931".
            String sign = SDKMD5.getMD5String(passportName + gameId + gatewayId + "1");
            params.addBodyParameter("key", sign);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException exception) {
                    // A cancelled request is reported as a failure with an empty message.
                    listener.onFail(-1, "");
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    GoogleConstantUtils.SDKLog("onFailure:" + throwable);
                    listener.onFail(-1, throwable + "");
                }

                @Override
                public void onFinished() {
                    GoogleConstantUtils.SDKLog("http onFinished");
                }

                @Override
                public void onSuccess(String msg) {
                    try {
                        GoogleConstantUtils.SDKLog("responseInfo sdkGetHistoryAccount:" + msg);
                        // An empty body calls onFail first, then shows a toast.
                        if (TextUtils.isEmpty(msg)) {
                            listener.onFail(-1, "");
                            Toast.makeText(activity, activity.getString(GoogleConstantUtils.getResourceId(activity, "sdk_google_pay_getorderid_fail", "string")), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject = new JSONObject(msg);
                            String order = jsonObject.optString("orderId");
                            String code = jsonObject.optString("result");

                            // Only the exact string "1" is success; optString turns a numeric 1
                            // into "1", and a missing field gives "", which counts as failure.
                            if (code.equals("1")) {
                                listener.onSuccess(1, order);
                            } else {
                                // The resource name has the code appended, so code "0" looks up
                                // "sdk_google_pay_getorderid_fail0"; if it is missing, getString
                                // throws before onFail, and the catch below makes the single
                                // onFail call instead.
                                Toast.makeText(activity, activity.getString(GoogleConstantUtils.getResourceId(activity, "sdk_google_pay_getorderid_fail" + code, "string")), Toast.LENGTH_SHORT)
                                        .show();
                                listener.onFail(-1, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFail(-1, "");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 将google支付凭证提交到服务器验证
     */
    public static void sdkGoogleConsume(Activity activity, String developerPayload, String originalJson, String signature, final GoogleServerPayListener listener) {
        // Sends the purchase's developer payload as chargeId, with its original JSON and
        // signature; the "key" is the MD5 of the payload alone.
        try {
            RequestParams params = new RequestParams(GoogleConstantUtils.getProperties(activity, "google_callback_url"));
            params.addBodyParameter("chargeId", developerPayload);
            params.addBodyParameter("signtureData", originalJson);
            params.addBodyParameter("signture", signature);

            String sign = SDKMD5.getMD5String(developerPayload);
            params.addBodyParameter("key", sign);

            GoogleConstantUtils.SDKLog("sdkGoogleConsume payLoad:" + developerPayload);
            GoogleConstantUtils.SDKLog("sdkGoogleConsume signtrueData:" + originalJson);
            GoogleConstantUtils.SDKLog("sdkGoogleConsume signtrue:" + signature);

            x.http().post(params, new Callback.CommonCallback<String>() {
                // A cancelled request calls neither listener method, so checkPurchase gets no
                // answer.
                @Override
                public void onCancelled(Callback.CancelledException exception) {
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    GoogleConstantUtils.SDKLog("onFailure:" + throwable);
                    listener.onFail(-1, throwable + "");
                }

                @Override
                public void onFinished() {
                    GoogleConstantUtils.SDKLog("http onFinished");
                }

                @Override
                public void onSuccess(String msg) {
                    GoogleConstantUtils.SDKLog("google consume responseInfo:" + msg);

                    // The raw body is passed on unparsed, with code 1, for any successful HTTP
                    // reply; checkPurchase reads the result code from it.
                    listener.onSuccess(1, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
