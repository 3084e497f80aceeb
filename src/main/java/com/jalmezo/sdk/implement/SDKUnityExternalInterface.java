/*
 * Bridges calls from Unity scripts to the native SDK layer. Each entry method logs its arguments
 * and forwards the request, with UnityPlayer.currentActivity, to the SDKImplement or
 * ExternalPlatformInerface singleton along with a listener. When that listener fires, the result
 * string goes to the inherited onDealFinish together with the caller's object and method names.
 * Facebook sharing is the exception: it calls UnityPlayer.UnitySendMessage directly. Replies are
 * asynchronous, so object and method are captured by the anonymous listeners. The role,
 * game-entry, diamond and props methods are one-way and send nothing back to Unity.
 */
package com.jalmezo.sdk.implement;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.FaceBookListener;
import com.facebook.FacebookExternalInterface;
import com.jalmezo.sdk.SDKUnityInterface;
import com.jalmezo.sdk.listener.SDKBindListener;
import com.jalmezo.sdk.listener.SDKInterfaceExitListener;
import com.jalmezo.sdk.listener.SDKInterfaceLoginListener;
import com.jalmezo.sdk.listener.SDKInterfaceLogoutListener;
import com.jalmezo.sdk.listener.SDKInterfacePayListener;
import com.jalmezo.sdk.listener.SDKLogoutListener;
import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.BaseSDKHttpRequset;
import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUnityExternalInterface extends SDKUnityInterface {

    @Override
    public void SDKLogin(final String object, final String method, final String jsonObject) {
        // The parent implementation runs first; the native login is only started after it returns.
        super.SDKLogin(object, method, jsonObject);
        BaseSDKUtils.logD("SDKLogin object:"+object+";method:"+method+";parameter:"+jsonObject);
        // Both success and failure pass the SDK's result string unchanged to onDealFinish, so the
        // Unity side must tell them apart from the string's content.
        SDKImplement.getInstance().login(UnityPlayer.currentActivity, new SDKInterfaceLoginListener() {
            @Override
            public void loginSuccess(String result) {
                onDealFinish(object, method, result);
            }

            @Override
            public void loginFail(String result) {
                onDealFinish(object, method, result);
            }
        });
    }

    @Override
    public void SDKLogout(final String object, final String method, final String jsonObject) {
        super.SDKLogout(object, method, jsonObject);
        BaseSDKUtils.logD("SDKLogout object:"+object+";method:"+method+";parameter:"+jsonObject);
        // As with login, both outcomes send the raw result string to the same Unity object and
        // method.
        SDKImplement.getInstance().logout(UnityPlayer.currentActivity, new SDKInterfaceLogoutListener() {
            @Override
            public void logoutSuccess(String result) {
                onDealFinish(object, method, result);
            }

            @Override
            public void logoutFail(String result) {
                onDealFinish(object, method, result);
            }
        });
    }

    @Override
    public void SDKPay(final String object, final String method, String serverId,
                       String gameId,
                       String userId,
                       String productId,
                       String gameCustomInfo,
                       String amount,
                       String diamondAmount,
                       String sdkProductDes,
                       String sdkProductName,
                       String ext) {
        super.SDKPay(object, method, serverId, gameId, userId, productId, gameCustomInfo,
                amount, diamondAmount, sdkProductDes, sdkProductName, ext);

        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";serverId:" + serverId);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";gameId:" + gameId);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";userId:" + userId);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";productId:" + productId);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";gameCustomInfo:" + gameCustomInfo);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";amount:" + amount);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";sdkProductDes:" + sdkProductDes);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";sdkProductName:" + sdkProductName);
        BaseSDKUtils.logD("SDKPay object:" + object + ";method:" + method + ";ext:" + ext);

        // SDKImplement.pay takes userId, gameId, serverId in that order, the reverse of how this
        // method receives them. Keep this reordering if either signature changes.
        SDKImplement.getInstance().pay(UnityPlayer.currentActivity, userId, gameId, serverId,
                productId, gameCustomInfo, amount,diamondAmount, sdkProductDes, sdkProductName, ext,
                new SDKInterfacePayListener() {
                    @Override
                    public void paySuccess(String result) {
                        // Success and failure both report through onDealFinish with the SDK's
                        // result string.
                        onDealFinish(object, method, result);
                    }

                    @Override
                    public void payFail(String result) {
                        onDealFinish(object, method, result);
                    }
                });
    }

    @Override
    public void SDKExit(final String object, final String method, final String param) {
        super.SDKExit(object, method, param);
        BaseSDKUtils.logD("SDKExit object:"+object+";method:"+method+";parameter:"+param);
        // Only exitSuccess reaches onDealFinish, so Unity gets a reply only when the exit
        // succeeds.
        SDKImplement.getInstance().sdkExit(UnityPlayer.currentActivity, new SDKInterfaceExitListener() {
            @Override
            public void exitSuccess(String result) {
                onDealFinish(object, method, result);
            }

            @Override
            public void exitFail(String result) {
                //nothing todo
            }
        });
    }
    @Override
    public void SDKEnterGameInfo(String userInfo) {
        super.SDKEnterGameInfo(userInfo);
        BaseSDKUtils.logD("SDKEnterGameInfo:" + userInfo);
        // The userInfo string is forwarded unparsed, and no result is returned to Unity.
        SDKImplement.getInstance().enterGame(UnityPlayer.currentActivity, userInfo);
    }

    @Override
    public void SDKCreateRoleInfo(String userInfo) {
        super.SDKCreateRoleInfo(userInfo);
        BaseSDKUtils.logD("SDKCreateRoleInfo:" + userInfo);
        // This is one-way like SDKEnterGameInfo: the raw string is passed on and nothing is sent
        // back.
        SDKImplement.getInstance().createRole(UnityPlayer.currentActivity, userInfo);
    }

    /**
     * Reads shareInfo as JSON. A shareType of "1" shares a link built from shareUrl, shareContent
     * and shareTitle. Any other value, including a missing key, shares the picture at
     * localImagePath. Unity receives an empty string on success, failure and cancel alike, so it
     * learns only that the share dialog ended, not the outcome.
     */
    public void facebookShare(final String object,final String method,String shareInfo){
        BaseSDKUtils.logD("facebookShare shareInfo:"+shareInfo + ":" +object + ":" + method);
        Activity activity = UnityPlayer.currentActivity;
        // TextUtils.isEmpty covers both null and "". In either case nothing is shared and Unity
        // gets no reply.
        if(!TextUtils.isEmpty(shareInfo)){
            try {
                JSONObject shareInfoJson = new JSONObject(shareInfo);
                // optString returns "" for a missing key, so equals cannot throw. It also turns a
                // numeric 1 into "1", so {"shareType":1} still takes the link branch.
                if(shareInfoJson.optString("shareType").equals("1")){
                    FacebookExternalInterface.getInstance().facebookShareUrl(activity, shareInfoJson.optString("shareUrl"), shareInfoJson.optString("shareUrl"), shareInfoJson.optString("shareContent"), shareInfoJson.optString("shareTitle"), new FaceBookListener() {
                        @Override
                        public void onSuccess(String msg) {
                            UnityPlayer.UnitySendMessage(object, method, "");
                        }

                        @Override
                        public void onFail(String msg) {
                            UnityPlayer.UnitySendMessage(object, method, "");
                        }

                        @Override
                        public void onCancel() {
                            UnityPlayer.UnitySendMessage(object, method, "");
                        }
                    });
                }else{
                    FacebookExternalInterface.getInstance().facebookSharePicture(activity, shareInfoJson.optString("localImagePath"), new FaceBookListener() {
                        @Override
                        public void onSuccess(String msg) {
                            UnityPlayer.UnitySendMessage(object, method, "");
                        }

                        @Override
                        public void onFail(String msg) {
                            UnityPlayer.UnitySendMessage(object, method, "");
                        }

                        @Override
                        public void onCancel() {
                            UnityPlayer.UnitySendMessage(object, method, "");
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册注销侦听
     */
    @Override
    public void SetSDKLogout(String object,String method) {
        // Registers a listener on the platform singleton rather than making a request. Whenever
        // the platform later reports a successful logout, Unity gets
        // {"result":1,"message":"success"}, and the platform's own code and msg are dropped.
        super.SetSDKLogout(object,method);
        BaseSDKUtils.logD("SetSDKLogout object:"+object+";method:"+method);
        ExternalPlatformInerface.getInstance().setLogoutListener(new SDKLogoutListener() {
            @Override
            public void onSuccess(int code, String msg) {
                // JSONObject.put declares JSONException, which is why the reply is built inside a
                // try block.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result",1);
                    jsonObject.put("message","success");
                    onDealFinish(object, method, jsonObject.toString());
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**SDK账号绑定**/
    public void SDKBindAccount(final String object, final String method, String code){
        // Maps the string code to a platform number: "1" becomes 1, "2" becomes 2, and anything
        // else, such as "3", stays 0.
        int platform=0;
        if(code.equals("1")){
            platform=1;
        }else if(code.equals("2")){
            platform=2;
        }
        ExternalPlatformInerface.getInstance().bindThirdAccount(UnityPlayer.currentActivity, platform, new SDKBindListener() {
            // The callback's int code parameter shadows the outer string argument of the same
            // name.
            @Override
            public void onSuccess(int code, String msg) {
                // Unity gets a fixed reply of {"result":1,"message":"success"}, and the platform's
                // code and msg are not forwarded.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result",1);
                    jsonObject.put("message","success");
                    onDealFinish(object, method, jsonObject.toString());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Any failure collapses to {"result":-1,"message":"fail"}, so Unity cannot see the
                // platform's reason.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result",-1);
                    jsonObject.put("message","fail");
                    onDealFinish(object, method, jsonObject.toString());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void Service(
            String serverId,
            String serverName,
            String roleId,
            String roleName){
        BaseSDKUtils.logD("serverId:" + serverId);
        BaseSDKUtils.logD("serverName:" + serverName);
        BaseSDKUtils.logD("roleId:" + roleId);
        BaseSDKUtils.logD("roleName:" + roleName);
        // The four server and role strings are logged one per line and forwarded in the same
        // order. No callback is involved.
        SDKImplement.getInstance().Service(UnityPlayer.currentActivity, serverId, serverName, roleId, roleName);
    }

    public void SDKNoviceTeachFinish(String param){
        SDKImplement.getInstance().SDKNoviceTeach();
    }


    @Override
    public void SDKDiamondOperation(String diamondConsumeInfo) {
        super.SDKDiamondOperation(diamondConsumeInfo);
        // The consume info string goes to SDKImplement unparsed, after the parent call, with no
        // reply to Unity.
        SDKImplement.getInstance().diamondOperation(diamondConsumeInfo);
    }

    @Override
    public void SDKPropsOperation(String diamondConsumeInfo) {
        super.SDKPropsOperation(diamondConsumeInfo);
        // This mirrors SDKDiamondOperation, but routes to propsOperation instead.
        SDKImplement.getInstance().propsOperation(diamondConsumeInfo);
    }

    public void diamondConsumeEvent(int gameId,
                                     int serverId,
                                     String roleName,
                                     String passportName,
                                     int eventType,
                                     String eventId,
                                     int consumeAmount,
                                     int getAmount,
                                     int roleLevel,
                                     int diamondType,
                                     int channelId,
                                     int diamond1,
                                     int diamond2){
        // Sends the event counts straight to an HTTP update through BaseSDKHttpRequset, using the
        // current activity. The integers pass through unchanged and no result is returned to
        // Unity.
        BaseSDKHttpRequset.updateUserDiamond(UnityPlayer.currentActivity, serverId, roleName, passportName, eventType, eventId, consumeAmount, getAmount, roleLevel, diamondType, channelId, diamond1, diamond2);

    }

}
