/*
 * Does the work behind the SDK entry points. It starts the external login platform, Facebook,
 * AppsFlyer, Google Play billing and Firebase, and runs login, logout and pay on the UI thread. It
 * turns each callback into a JSON string such as {"result":1,"message":"success"} or
 * {"result":-1,"message":"fail"} for the game's listeners. Calls share three pieces of state: the
 * Application saved by init, which later Facebook events use; the userId captured on login, which
 * the customer-service URL uses; and the Firebase instance set in onCreate. Analytics failures are
 * caught and printed so that the game flow continues.
 */
package com.jalmezo.sdk.implement;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresPermission;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookExternalInterface;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalmezo.pay.implement.GooglePay;
import com.jalmezo.pay.implement.GooglePayListener;
import com.jalmezo.sdk.listener.SDKInitListener;
import com.jalmezo.sdk.listener.SDKInterfaceExitListener;
import com.jalmezo.sdk.listener.SDKInterfaceInitListener;
import com.jalmezo.sdk.listener.SDKInterfaceLoginListener;
import com.jalmezo.sdk.listener.SDKInterfaceLogoutListener;
import com.jalmezo.sdk.listener.SDKInterfacePayListener;
import com.jalmezo.sdk.listener.SDKLoginListener;
import com.jalmezo.sdk.listener.SDKLogoutListener;
import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.BaseSDKHttpRequset;
import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.jalmezo.sdk.utils.PermissionUtils;
import com.jalmezo.sdk.utils.SDKUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description SDK的具体实现方法
 */
public class SDKImplement {
    /**
     * Created on the first getInstance call and shared by every caller.
     */
    private static SDKImplement mImplement = null;
    /**
     * Set in onCreate, with collection enabled there.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Null until init runs. SDKNoviceTeach and diamondOperation use it to build Facebook loggers.
     */
    private Application application;
    /**
     * Empty until a login succeeds, then overwritten by each success. Logout does not reset it.
     */
    private String userId = "";

    public static SDKImplement getInstance() {
        if (mImplement == null) {
            mImplement = new SDKImplement();
        }
        return mImplement;
    }


    /**
     * 1.初始化接口 在Application中调用
     */
    public void init(final Application application, final SDKInterfaceInitListener initListener) {
        this.application = application;
        // One try covers every step, so an exception at any step skips all later ones. For
        // example, if platform init throws, Facebook and AppsFlyer are never initialized.
        try {
            // Manifest metadata value. The Service URL reuses it as gameId.
            String appId = BaseSDKUtils.getMetaParam(application, "App_Id");
            // All three callbacks reach initListener. A logout that the platform reports by itself
            // is passed to the game as switchAccount(1, ...) with a success JSON.
            ExternalPlatformInerface.getInstance().init(application, appId, new SDKInitListener() {

                @Override
                public void onSuccess(int flag, String data) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", 1);
                        jsonObject.put("message", "success");
                        initListener.initSuccess(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int flag, String data) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", -1);
                        jsonObject.put("message", "fail");
                        initListener.initFail(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLogoutFinish(int flag, String data) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", 1);
                        jsonObject.put("message", "success");
                        initListener.switchAccount(1, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Device activation is requested right after platform init starts; it does not wait
            // for the init callback.
            BaseSDKHttpRequset.device_activation(application);

            FacebookExternalInterface.getInstance().facebookInit(application);

            String app_dev_key = BaseSDKUtils.getMetaParam(application, "AppsFlyer_Dev_Key");

            // The conversion and attribution callbacks are empty, so AppsFlyer attribution data is
            // ignored.
            AppsFlyerLib.getInstance().init(app_dev_key, new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

                }

                @Override
                public void onInstallConversionFailure(String errorMessage) {

                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {

                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                }
            }, application);

            // Tracking starts only after init with the dev key, and the launch event below follows
            // it.
            AppsFlyerLib.getInstance().startTracking(application);

            AppsFlyerLib.getInstance().trackEvent(application, "af_uuapplaunch", null);

            // Facebook activation event, sent on every init.
            AppEventsLogger.newLogger(application).logEvent("fb_mobile_activate_app");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.调用SDK登录
     */
    public void login(final Activity activity, final SDKInterfaceLoginListener loginListener) {
        // Runs on the UI thread, so callers may use any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ExternalPlatformInerface.getInstance().login(activity, new SDKLoginListener() {

                    @Override
                    public void onSuccess(int thidtype, String message) {
                        // The game is notified before the message is parsed, so a parse failure
                        // does not affect the game. It does skip the AppsFlyer user id and the
                        // login events.
                        loginListener.loginSuccess(message);
                        BaseSDKUtils.logD("onSuccess code:" + thidtype + ";logininfo:" + message);
                        try {
                            JSONObject logininfo = new JSONObject(message);
                            // For example, {"userId":"123"} sets userId to "123". If the key is
                            // missing, optString makes userId "".
                            userId = logininfo.optString("userId");
                            AppsFlyerLib.getInstance().setCustomerUserId(userId);
                            appflyerTrackEventLogin(activity, userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int thidtype, String message) {
                        loginListener.loginFail(message);
                    }
                });
                // The permission request starts right after login begins; it does not wait for
                // login to finish.
                PermissionUtils.requestPermission(activity);
            }
        });

    }

    /**
     * 3.调用SDK进入游戏
     */
    public void enterGame(Activity activity, String enterGameInfo) {
        try {
            // The event has its own try so that the game record below is still posted if it
            // throws.
            AppsFlyerLib.getInstance().trackEvent(activity, "af_uuEnterGame", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseSDKHttpRequset.enterGameRecord(activity, enterGameInfo);
    }

    /**
     * 4.调用SDK创建角色
     */
    public void createRole(Activity activity, String createRoleInfo) {
        try {
            AppsFlyerLib.getInstance().trackEvent(activity, "af_uuCreateRole", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same request as enterGame, carrying createRoleInfo instead.
        BaseSDKHttpRequset.enterGameRecord(activity, createRoleInfo);
    }

    /**
     * 5.调用SDK退出登录
     */
    public void logout(final Activity activity, final SDKInterfaceLogoutListener logoutListener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ExternalPlatformInerface.getInstance().logout(activity, new SDKLogoutListener() {


                    @Override
                    public void onSuccess(int thidtype, String message) {
                        // The platform's message is discarded, and the game receives only the
                        // fixed result and message.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 1);
                            jsonObject.put("message", "success");
                            logoutListener.logoutSuccess(jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int thidtype, String message) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", -1);
                            jsonObject.put("message", "fail");
                            logoutListener.logoutFail(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * 6.调用SDK支付
     */
    public void pay(final Activity activity, final String userId, final String gameId, final String serverID, final String produceId, final String gameCustomInfo, final String sdkProductPrice,
                    final String diamondAmount, final String sdkProductDescription, final String sdkProductName, String sdkProductExt, final SDKInterfacePayListener sdkPayListener) {
        // Runs on the UI thread, like login and logout.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs before the purchase starts, so the add-to-cart and prepay events are
                // recorded even when the purchase later fails or is cancelled.
                prePay(activity, sdkProductPrice, sdkProductName, produceId);
                SDKUtils.SDKLog(" sdkImplement sdk pay");
                // GooglePay takes produceId, gameId, userId, serverID, diamondAmount,
                // sdkProductPrice, gameCustomInfo, in that order. All are Strings, so the order
                // must be checked by hand.
                GooglePay.getInstance().pay(activity, produceId, gameId, userId, serverID, diamondAmount, sdkProductPrice, gameCustomInfo, new GooglePayListener() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 1);
                            jsonObject.put("message", "success");
                            // The game is told first. If paySuccess throws, the purchase analytics
                            // below are skipped.
                            sdkPayListener.paySuccess(jsonObject.toString());
                            appflyerTrackEventPay(activity, sdkProductPrice, sdkProductName, produceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailed(int error) {
                        // 购买失败
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", -1);
                            jsonObject.put("message", "fail");
                            sdkPayListener.payFail(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    // A cancel reaches the game through payFail with the same JSON as a failure.
                    @Override
                    public void onCancel(String data) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", -1);
                            jsonObject.put("message", "fail");
                            sdkPayListener.payFail(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });
    }

    private void prePay(Activity activity, final String sdkProductPrice,
                        final String sdkProductName, final String produceId) {
        try {
            // The price may have cents, such as "4.99". A price that is not a number throws here,
            // which skips both the Facebook and the AppsFlyer prepay events, as they share this try.
            double unit = Double.valueOf(sdkProductPrice);
            Bundle params = new Bundle();
            params.putString("fb_content_id", produceId);
            params.putString("fb_currency", "USD");

            AppEventsLogger.newLogger(activity).logEvent(
                    "fb_mobile_add_to_cart", unit, params);


            Map<String, Object> eventValue = new HashMap<String, Object>();
            // AppsFlyer receives the raw string, for example "4.99", while Facebook above gets the
            // parsed double 4.99. Both events fix the currency to USD, and af_description carries
            // the CHANNEL metadata.
            eventValue.put("af_revenue", sdkProductPrice);
            eventValue.put("af_content_type", sdkProductName);
            eventValue.put("af_content_id", produceId);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_description", BaseSDKUtils.getMetaParam(activity, "CHANNEL"));

            AppsFlyerLib.getInstance().trackEvent(activity, "af_prepay", eventValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void appflyerTrackEventPay(Activity activity, final String sdkProductPrice,
                                       final String sdkProductName, final String produceId) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", sdkProductPrice);
            eventValue.put("af_content_type", sdkProductName);
            eventValue.put("af_content_id", produceId);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_description", BaseSDKUtils.getMetaParam(activity, "CHANNEL"));
            // af_purchase is sent before the price is parsed, so a price that is not a number still
            // reaches AppsFlyer, while the Facebook purchase below is skipped.
            AppsFlyerLib.getInstance().trackEvent(activity, "af_purchase", eventValue);


            // new BigDecimal("4.99") keeps the exact decimal value for the Facebook purchase,
            // which is logged in USD.
            BigDecimal unit = new BigDecimal(sdkProductPrice);
            Bundle params = new Bundle();
            params.putString("fb_content_id", produceId);
            params.putString("fb_currency", "USD");
            AppEventsLogger.newLogger(activity).logPurchase(unit, Currency.getInstance("USD"), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appflyerTrackEventLogin(Activity activity, String userId) {
        try {
            // Only the last logged-in userId is kept. Renaming this store or its key makes the
            // next login count as a registration.
            final SharedPreferences loginRemember = activity.getSharedPreferences("loginRemeber", Activity.MODE_PRIVATE);
            String beforeId = loginRemember.getString("userId", "");
            // 与上次登录的账号不同时记为注册
            if (!beforeId.equals(userId)) {
                // Example: the first login as "123" finds "" and records af_register. A second
                // login as "123" records only the login events. Switching to "456", and later back
                // to "123", records af_register again each time. A userId of "" never registers
                // while the stored id is still "".
                SharedPreferences.Editor editor = loginRemember.edit();
                editor.putString("userId", userId);
                // commit writes the new id synchronously before the registration event is sent.
                editor.commit();
                AppsFlyerLib.getInstance().trackEvent(activity, "af_register", null);
            }
            // These two login events are sent on every successful login, whether or not it counted
            // as a registration.
            AppEventsLogger.newLogger(activity).logEvent("fb_mobile_complete_login_finish");
            AppsFlyerLib.getInstance().trackEvent(activity, "af_login", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 7.onCreate方法
     */

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK})
    public void onCreate(Activity activity) {
        // In this code, GooglePay.init is called only here.
        GooglePay.getInstance().init(activity);

        try {
            // Has its own try so that Firebase below is still set up if AppsFlyer throws.
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * 8.onResume方法
     */

    public void onResume() {
    }

    /**
     * 9.onPause方法
     */
    public void onPause() {
    }

    /**
     * 10.onStop方法
     */
    public void onStop() {
    }

    /**
     * 11.onDestory方法
     */
    public void onDestory(Activity activity) {
        // Releases the login platform. GooglePay is disposed only in sdkExit.
        ExternalPlatformInerface.getInstance().sdkRelease(activity);
    }

    /**
     * 12.onActivityResult方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both receive every result; requestCode is not checked here.
        ExternalPlatformInerface.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 13.Exit方法
     */
    public void sdkExit(Activity activity, SDKInterfaceExitListener exitListener) {
        // With a null listener nothing runs, and GooglePay is not disposed.
        if (null != exitListener) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", 1);
                jsonObject.put("message", "success");
                exitListener.exitSuccess(jsonObject.toString());
                // Runs after the listener. If exitSuccess throws, dispose is skipped.
                GooglePay.getInstance().dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * 客服：用浏览器打开客服页面
     */
    public void Service(Activity activity, String serverId, String serverName, String roleId, String roleName) {

        // Parameters are appended to the HTTP_SERVICE property, the game's values encoded. That
        // property must therefore end where a query parameter can begin, for example with "?" or "&".
        String url = BaseSDKUtils.getPropertiesParameter(activity, "HTTP_SERVICE") + "userId=" + userId + "&serverId="
                + Uri.encode(serverId) + "&serverName=" + Uri.encode(serverName) + "&roleId=" + Uri.encode(roleId)
                + "&roleName=" + Uri.encode(roleName) + "&deviceId="
                + BaseSDKUtils.getDeviceID(activity) + "&osVersion=" + Build.VERSION.RELEASE + "&osType=android" + "&gameId="
                + BaseSDKUtils.getMetaParam(activity, "App_Id");

        // Only the four game values are encoded: serverName "S 1" becomes "S%201". userId, the
        // device ID, the OS version and App_Id are appended as they are, and userId is empty
        // before any login.
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Opens the URL in whichever app handles ACTION_VIEW. No exception from startActivity is
        // caught here.
        activity.startActivity(intent);

    }

    /**
     * FaceBook 新手引导完成
     */
    public void SDKNoviceTeach() {
        try {
            // Uses the Application saved by init.
            AppEventsLogger.newLogger(application).logEvent("fb_mobile_tutorial_completion");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 钻石的发生
     */
    public void diamondOperation(String diamondConsumeInfo) {
        SDKUtils.SDKLog("diamondOperation:" + diamondConsumeInfo);
        JSONObject object;
        try {
            // Example: {"consumeAmount":50,"diamondType":2} gives fb_num_items "50" and
            // fb_content_type "2". A missing key becomes 0 through optInt, and malformed JSON is
            // caught below.
            object = new JSONObject(diamondConsumeInfo);
            int consumeAmount = object.optInt("consumeAmount");
            int diamondType = object.optInt("diamondType");

            Bundle params = new Bundle();
            params.putString("fb_num_items", consumeAmount + "");
            params.putString("fb_content_type", diamondType + "");
            AppEventsLogger.newLogger(application).logEvent("fb_mobile_spent_credits", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 道具的发生
     */
    public void propsOperation(String propsUse) {
        // Only logs the string; no event is sent.
        SDKUtils.SDKLog("propsOperation:" + propsUse);

    }

}
