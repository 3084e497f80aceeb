/*
 * Adapts the game-facing SDK calls to a concrete implementation. Most overridden calls first run
 * the superclass version, usually log their parameter, then forward to the SDKImplement singleton,
 * which does the platform, payment and analytics work. Sharing goes straight to
 * FacebookExternalInterface and account binding to ExternalPlatformInerface, and both turn their
 * callbacks into the game's listener types. The two singletons are created on first use and live
 * for the process, so state kept by SDKImplement (the saved Application and the logged-in userId)
 * is shared by every call made through here.
 */
package com.jalmezo.sdk.implement;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.facebook.FaceBookListener;
import com.facebook.FacebookExternalInterface;
import com.jalmezo.sdk.SDKJavaInterface;
import com.jalmezo.sdk.listener.SDKBindListener;
import com.jalmezo.sdk.listener.SDKInterfaceBindListener;
import com.jalmezo.sdk.listener.SDKInterfaceExitListener;
import com.jalmezo.sdk.listener.SDKInterfaceInitListener;
import com.jalmezo.sdk.listener.SDKInterfaceLoginListener;
import com.jalmezo.sdk.listener.SDKInterfaceLogoutListener;
import com.jalmezo.sdk.listener.SDKInterfacePayListener;
import com.jalmezo.sdk.listener.SDKInterfaceShareListener;
import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.BaseSDKHttpRequset;
import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.jalmezo.sdk.utils.SDKUtils;

import org.json.JSONObject;

/**
 * @Description SDK实现SDK接口类
 */
public class SDKExternalInterface extends SDKJavaInterface {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SDKExternalInterface mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SDKExternalInterface getInstance() {
        if (mInstance == null) {
            mInstance = new SDKExternalInterface();
        }
        return mInstance;
    }

    /**
     * 初始化SDK
     */
    @Override
    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK})
    public void SDKInit(final SDKInterfaceInitListener initListener, final Application application, String paramter) {
        // The superclass is called before forwarding. The parameter string reaches only the
        // superclass and the log, because SDKImplement.init receives just the application and the
        // listener.
        super.SDKInit(initListener, application, paramter);
        BaseSDKUtils.logD("SDKInit parameter:" + paramter);
        // init reads App_Id from the manifest metadata and starts the login platform, Facebook and
        // AppsFlyer. The result reaches initListener as a JSON string with result 1 or -1.
        SDKImplement.getInstance().init(application, initListener);
    }

    /**
     * 登录SDK游戏平台
     */
    @Override
    public void SDKLogin(final SDKInterfaceLoginListener loginListener, final Activity activity, String paramter) {
        super.SDKLogin(loginListener, activity, paramter);
        BaseSDKUtils.logD("SDKLogin parameter:" + paramter);
        // login switches to the UI thread. On success the platform message is passed to
        // loginListener unchanged and is then parsed for userId.
        SDKImplement.getInstance().login(activity, loginListener);
    }

    /**
     * 退出SDK游戏平台
     */
    @Override
    public void SDKLogout(final SDKInterfaceLogoutListener logoutListener, final Activity activity, String paramter) {
        super.SDKLogout(logoutListener, activity, paramter);
        BaseSDKUtils.logD("SDKLogout parameter:" + paramter);
        SDKImplement.getInstance().logout(activity, logoutListener);
    }

    /**
     * 调用SDK支付
     */
    @Override
    public void SDKPay(final SDKInterfacePayListener payListener, final Activity activity, String serverId,
                       String gameId, final String userId, String produceId, String gameCustomInfo, final String sdkProductPrice,
                       final String diamondAmount, String sdkProductDes, String sdkProductName, String sdkProductExt) {
        super.SDKPay(payListener, activity, serverId, gameId, userId, produceId, gameCustomInfo, sdkProductPrice,
                diamondAmount, sdkProductDes, sdkProductName, sdkProductExt);
        // The argument order changes here: the superclass receives serverId first, but
        // SDKImplement.pay takes activity, userId, gameId, serverId. All of these are Strings, so
        // a swap still compiles and must be checked by hand. Unlike the other entry points, pay is
        // not logged here.
        SDKImplement.getInstance().pay(activity, userId, gameId, serverId, produceId, gameCustomInfo, sdkProductPrice, diamondAmount, sdkProductDes, sdkProductName, sdkProductExt, payListener);
    }


    /**
     * 调用SDK退出游戏
     */
    @Override
    public void SDKExit(final SDKInterfaceExitListener exitListener, final Activity activity, String paramter) {
        super.SDKExit(exitListener, activity, paramter);
        BaseSDKUtils.logD("SDKExit parameter:" + paramter);
        // sdkExit reports success at once and then disposes GooglePay. If exitListener is null,
        // nothing happens.
        SDKImplement.getInstance().sdkExit(activity, exitListener);
    }

    /**
     * Unlike the other lifecycle hooks, this override does not call super. In this code,
     * SDKImplement.onCreate is the only place GooglePay.init is called.
     */
    @Override
    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK})
    public void onCreate(Activity activity, String paramter) {
        SDKImplement.getInstance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity, String paramter) {
        super.onResume(activity, paramter);
        BaseSDKUtils.logD("onResume" + paramter);
        // onResume, onPause and onStop forward to empty methods in SDKImplement, so only the
        // superclass call and the log have any effect.
        SDKImplement.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity, String paramter) {
        super.onPause(activity, paramter);
        BaseSDKUtils.logD("onPause" + paramter);
        SDKImplement.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity, String paramter) {
        super.onStop(activity, paramter);
        BaseSDKUtils.logD("onStop" + paramter);
        SDKImplement.getInstance().onStop();
    }

    @Override
    public void onNewIntent(Activity activity) {
        super.onNewIntent(activity);
        // The new intent is only logged and is not forwarded to SDKImplement.
        BaseSDKUtils.logD("onNewIntent");
    }

    @Override
    public void SDKEnterGameInfo(Activity activity, String enterGameInfo) {
        super.SDKEnterGameInfo(activity, enterGameInfo);
        // Sends an AppsFlyer event and posts enterGameInfo through
        // BaseSDKHttpRequset.enterGameRecord. Here the log runs after forwarding.
        SDKImplement.getInstance().enterGame(activity, enterGameInfo);
        BaseSDKUtils.logD("SDKEnterGameInfo:" + enterGameInfo);
    }

    @Override
    public void SDKCreateRoleInfo(Activity activity, String createRoleInfo) {
        super.SDKCreateRoleInfo(activity, createRoleInfo);
        BaseSDKUtils.logD("SDKCreateRoleInfo:" + createRoleInfo);
        // createRole posts through the same enterGameRecord request as enterGame, and differs from
        // it only in the AppsFlyer event name.
        SDKImplement.getInstance().createRole(activity, createRoleInfo);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        BaseSDKUtils.logD("onActivityResult");
        // Every result reaches both the login platform and GooglePay. requestCode is not checked
        // here.
        SDKImplement.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        BaseSDKUtils.logD("onDestroy");
        // The SDKImplement method is spelled onDestory; it releases the login platform SDK.
        SDKImplement.getInstance().onDestory(activity);
    }

    /**
     * 执行分享数据
     **/
    public void facebookShare(final Activity activity, String shareInfo, final SDKInterfaceShareListener shareListener) {
        // shareInfo is a JSON string. A null or empty string does nothing, and shareListener is
        // never called.
        BaseSDKUtils.logD("facebookShare shareInfo:" + shareInfo);
        if (!TextUtils.isEmpty(shareInfo)) {
            JSONObject shareObject = null;
            try {
                shareObject = new JSONObject(shareInfo);
                String shareType = shareObject.optString("shareType");
                // Only "1" selects a link share. Any other value takes the picture branch,
                // including a missing key, which optString turns into "". For example,
                // {"shareType":"2","localImagePath":"/sdcard/a.png"} shares that image.
                if (shareType.equals("1")) {
                    // 链接
                    FacebookExternalInterface.getInstance().facebookShareUrl(activity,
                            shareObject.optString("shareUrl"), "", shareObject.optString("shareContent"),
                            shareObject.optString("shareTitle"), new FaceBookListener() {

                                @Override
                                public void onSuccess(String data) {
                                    shareListener.shareSuccess("");
                                }

                                @Override
                                public void onFail(String data) {
                                    shareListener.shareFail("");
                                }

                                @Override
                                public void onCancel() {
                                    // A cancel is reported through shareFail, the same as a
                                    // failure. Every callback passes an empty string, so the game
                                    // cannot tell the two cases apart.
                                    shareListener.shareFail("");
                                }
                            });
                } else {
                    // 图片
                    FacebookExternalInterface.getInstance().facebookSharePicture(activity,
                            shareObject.optString("localImagePath"), new FaceBookListener() {

                                @Override
                                public void onSuccess(String data) {
                                    shareListener.shareSuccess("");
                                }

                                @Override
                                public void onFail(String data) {
                                    shareListener.shareFail("");
                                }

                                @Override
                                public void onCancel() {
                                    shareListener.shareFail("");
                                }
                            });
                }
            } catch (Exception e) {
                // Malformed JSON ends up here, and shareListener receives no callback at all.
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定第三方平台账号
     */
    public void SDKBindAccount(final Activity activity, int bindInfo, final SDKInterfaceBindListener listener) {
        // bindInfo is passed through unchanged. The callback's type and message are discarded, and
        // the listener receives {"result":1,"message":"success"} or {"result":-1,"message":"fail"}
        // through its single onFinish method.
        ExternalPlatformInerface.getInstance().bindThirdAccount(activity, bindInfo, new SDKBindListener() {

            @Override
            public void onSuccess(int thidtype, String message) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", 1);
                    jsonObject.put("message", "success");
                    listener.onFinish(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int thidtype, String message) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", -1);
                    jsonObject.put("message", "fail");
                    listener.onFinish(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 调用客服
     */
    public void Service(final Activity activity, String userRoleInfo_serverId, String userRoleInfo_serverName,
                        String userRoleInfo_roleId, String userRoleInfo_roleName) {
        // Each role field is logged separately before forwarding.
        BaseSDKUtils.logD("serverId:" + userRoleInfo_serverId);
        BaseSDKUtils.logD("serverName:" + userRoleInfo_serverName);
        BaseSDKUtils.logD("roleId:" + userRoleInfo_roleId);
        BaseSDKUtils.logD("roleName:" + userRoleInfo_roleName);
        // Opens a browser page built from these values. The userId in that page comes from the
        // last successful login in SDKImplement, and it is empty before one.
        SDKImplement.getInstance().Service(activity, userRoleInfo_serverId, userRoleInfo_serverName,
                userRoleInfo_roleId, userRoleInfo_roleName);
    }

    /**
     * 新手引导完成
     */
    public void SDKNoviceTeachFinish(String str) {
        // str is not passed on. Only a Facebook tutorial-completion event is logged, using the
        // Application saved by SDKImplement.init.
        SDKImplement.getInstance().SDKNoviceTeach();
    }

    /**
     * 钻石的发生
     */
    @Override
    public void SDKDiamondOperation(String diamondConsumeInfo) {
        super.SDKDiamondOperation(diamondConsumeInfo);
        // Logs through SDKUtils.SDKLog, not BaseSDKUtils.logD.
        SDKUtils.SDKLog("SDKDiamondOperation:" + diamondConsumeInfo);
        // diamondOperation reads consumeAmount and diamondType from the JSON and logs a Facebook
        // spent-credits event.
        SDKImplement.getInstance().diamondOperation(diamondConsumeInfo);
    }

    /**
     * 道具的发生
     */
    @Override
    public void SDKPropsOperation(String diamondConsumeInfo) {
        super.SDKPropsOperation(diamondConsumeInfo);
        SDKUtils.SDKLog("SDKPropsOperation:" + diamondConsumeInfo);
        // On the SDKImplement side, propsOperation only logs the string.
        SDKImplement.getInstance().propsOperation(diamondConsumeInfo);

    }


    /**
     * 钻石消耗事件计入日志
     */
    public void diamondConsumeEvent(final Activity activity, int gameId, int serverId, String roleName, String passportName,
                                    int eventType, String eventId, int consumeAmount, int getAmount, int roleLevel,
                                    int diamondType, int channelId, int diamond1, int diamond2) {
        // Goes straight to the HTTP helper, without SDKImplement and without analytics events.
        BaseSDKHttpRequset.updateUserDiamond(activity, serverId, roleName, passportName, eventType, eventId,
                consumeAmount, getAmount, roleLevel, diamondType, channelId, diamond1, diamond2);

    }
}
