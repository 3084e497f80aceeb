/*
 * Reports device activation, game entry and virtual-currency changes to server endpoints whose
 * URLs come from the SDK config asset, using xUtils asynchronous form POSTs. Each method reads the
 * game id from manifest meta-data, builds the body parameters, adds an MD5 key over some of those
 * values joined as strings, and logs the outcome. Activation is gated by a shared-preferences flag
 * kept in BaseSDKUtils. It is sent only while that flag is not 1 and sets it to 1 on success, so
 * it normally goes out once per install. The other two methods send on every call and keep no
 * state.
 */
package com.jalmezo.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import org.json.JSONObject;
import org.xutils.guanghu.common.Callback;
import org.xutils.guanghu.http.RequestParams;
import org.xutils.guanghu.x;

public class BaseSDKHttpRequset {

    /**
     * Returns at once when the flag already reads as activated. Otherwise it posts once and leaves
     * retrying to a later call, because a failed request leaves the flag unset.
     */
    public static void device_activation(final Context activity){
        if(!BaseSDKUtils.isDeviceIdRem(activity)){
            String http_url = BaseSDKUtils.getPropertiesParameter(activity ,"HTTP_Activation");

            String gameID = BaseSDKUtils.getMetaParam(activity, "App_Id");
            String deviceId = BaseSDKUtils.getDeviceID(activity);
            try {
                RequestParams params = new RequestParams(http_url);
                params.addBodyParameter("gameId", gameID);
                params.addBodyParameter("deviceId", deviceId);
                // SDK_INT is sent as its decimal text, for example API level 33 becomes "33".
                params.addBodyParameter("osVersion", Build.VERSION.SDK_INT+"");
                params.addBodyParameter("packageName", activity.getPackageName());
                // Sends the versionName string, which is null when the package lookup fails.
                params.addBodyParameter("gameVersion", BaseSDKUtils.getVersionCode(activity));
                params.addBodyParameter("channelId", "1");
                // The key is the MD5 of the two ids joined with no separator: game id "12" and
                // device id "ab" hash the text "12ab".
                params.addBodyParameter("key", MD5.getMD5(gameID + deviceId));
                BaseSDKUtils.logD("gameActivation params:"+params);
                // The post is asynchronous, so this method returns before any callback runs.
                // Network failures arrive in onError, not in the catch below, which only sees
                // exceptions thrown while building or dispatching the request.
                x.http().post(params,new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String msg) {
                        BaseSDKUtils.logD("gameActivation onSuccess:"+msg);
                        // Any successful response, whatever its body, sets the flag to 1, which
                        // makes later calls skip the request.
                        BaseSDKUtils.remberDeviceSet(activity, 1);
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // The flag is left unchanged here, so the next call sends the activation
                        // again.
                        BaseSDKUtils.logD("gameActivation onError:"+throwable);
                    }
                    @Override
                    public void onCancelled(CancelledException e) {
                    }
                    @Override
                    public void onFinished() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void enterGameRecord(Activity activity ,String parampter){
        String http_url = BaseSDKUtils.getPropertiesParameter(activity ,"HTTP_EnterGame");
        // This runs before the try block, so a failure here, such as an application context that
        // is not an Application, reaches the caller.
        x.Ext.init((Application) activity.getApplicationContext());
        String gameID = BaseSDKUtils.getMetaParam(activity, "App_Id");
        String deviceId =  BaseSDKUtils.getDeviceID(activity);
        try {
            // parampter must be a JSON object string. Invalid JSON throws here, is caught below,
            // and nothing is sent. optString yields "" for any missing key.
            JSONObject jsonObject = new JSONObject(parampter);
            String serverId = jsonObject.optString("serverId");
            String roleName = jsonObject.optString("roleName");
            // The caller's userId field is sent under the name passportName.
            String passportName = jsonObject.optString("userId");
            String roleLevel = jsonObject.optString("roleLevel");

            RequestParams params = new RequestParams(http_url);
            params.addBodyParameter("gameId", gameID);
            params.addBodyParameter("deviceId", deviceId);
            params.addBodyParameter("serverId", serverId);
            params.addBodyParameter("roleName", roleName);
            params.addBodyParameter("gameVersion", BaseSDKUtils.getVersionCode(activity));
            params.addBodyParameter("passportName", passportName);
            params.addBodyParameter("roleLevel", roleLevel);
            params.addBodyParameter("channelId", "1");
            // The key covers game id, device id and server id joined as strings, e.g. "12", "ab"
            // and "3" hash the text "12ab3".
            params.addBodyParameter("key", MD5.getMD5(gameID + deviceId+ serverId));
            BaseSDKUtils.logD("gameActivation params:"+params);
            x.http().post(params,new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    BaseSDKUtils.logD("enterGameRecord onSuccess:"+msg);
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    BaseSDKUtils.logD("gameActivation onError:"+throwable);
                }
                @Override
                public void onCancelled(CancelledException e) {
                }
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one currency change record with every int converted to decimal text. Unlike the other
     * requests it carries no device id, and its key covers only the game id and server id.
     */
    public static void updateUserDiamond(Activity activity , int serverId ,String roleName ,String passportName ,int eventType ,
                                          String eventId ,int consumeAmount ,int getAmount ,int roleLevel ,int diamondType ,
                                          int channelId ,int diamond1 ,int diamond2){

        String http_url = BaseSDKUtils.getPropertiesParameter(activity ,"HTTP_UpdateDiamond");
        x.Ext.init((Application) activity.getApplicationContext());
        String gameID = BaseSDKUtils.getMetaParam(activity, "App_Id");
        BaseSDKUtils.getDeviceID(activity);
        try {

            RequestParams params = new RequestParams(http_url);
            params.addBodyParameter("gameId", gameID);
            params.addBodyParameter("serverId",serverId+"");//服务器ID
            params.addBodyParameter("roleName",roleName);//角色名称
            params.addBodyParameter("passportName", passportName);//登录帐号
            params.addBodyParameter("eventType", eventType+"");//变更类型
            params.addBodyParameter("eventId", eventId);//变更事件ID
            params.addBodyParameter("consumeAmount",consumeAmount+"");//消费数额
            params.addBodyParameter("getAmount",getAmount+"");//充值量
            params.addBodyParameter("roleLevel",roleLevel+"");//等级
            params.addBodyParameter("diamondType",diamondType+"");//虚拟货币的类型
            params.addBodyParameter("channelId",channelId+"");//渠道管理标识
            params.addBodyParameter("diamond1",diamond1+"");
            params.addBodyParameter("diamond2",diamond2+"");
            // String plus int concatenation, e.g. game id "12" and server 7 hash the text "127".
            params.addBodyParameter("key", MD5.getMD5(gameID + serverId));
            BaseSDKUtils.logD("gameActivation params:"+params);
            // Fire-and-forget: the response and any error are only logged.
            x.http().post(params,new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    BaseSDKUtils.logD("updateUserDiamond onSuccess:"+msg);
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    BaseSDKUtils.logD("updateUserDiamond onError:"+throwable);
                }
                @Override
                public void onCancelled(CancelledException e) {
                }
                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
