/*
 * Binds a Facebook account to the current SDK account: it signs out of Facebook, runs a fresh
 * Facebook login, and sends the returned user id and access token to the server through
 * HttpRequest.sdkThirdLoginFacebook. A server result of 1 reports success to the bind listener,
 * saves Facebook as the login type and sets login state 1; -101 opens BindHintDialog for an
 * account that is already bound. Every other outcome, including a Facebook failure or cancel, bad
 * JSON and a failed request, shows a toast with the code. The listener is held in a field, so only
 * the latest call's listener gets the result, and it is called only on success.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FaceBookListener;
import com.facebook.FacebookExternalInterface;
import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.listener.SDKBindListener;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定Facebook账号
 */
public class SDKFacebookBind {

    /**
     * Created on the first getInstance call and never cleared.
     */
    private static SDKFacebookBind mInstance = null;
    /**
     * Replaced on each sdkFacebookBind call and called only on a successful bind.
     */
    private SDKBindListener mListener = null;
    /**
     * Passed as the name when the Facebook login type is saved after a successful bind.
     */
    private String fbNickName = "";

    /**
     * 单例模式
     */
    public static SDKFacebookBind getInstance() {
        if (null == mInstance) {
            mInstance = new SDKFacebookBind();
        }
        return mInstance;
    }

    //绑定Facebook
    public void sdkFacebookBind(final Activity activity, SDKBindListener listener) {
        mListener = listener;
        // Facebook is initialised before the logout and login calls that follow.
        FacebookExternalInterface.getInstance().facebookInit(activity);  // Facebook初始化

        FacebookExternalInterface.getInstance().facebookLogout();  // 先登出当前Facebook账号

        FacebookExternalInterface.getInstance().facebookLogin(new FaceBookListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject resObj = null;
                try {
                    // Missing keys read as "" through optString; a result that is not JSON goes to
                    // connectionFail with -1.
                    resObj = new JSONObject(result);
                    String facebookUID = resObj.optString("userId");  // 当前用户uid
                    String nickname = resObj.optString("nick_name");  // 当前用户昵称
                    String facebookToken = resObj.optString("access_token");  // 当前用户token
                    facebookLogin(activity, facebookUID, facebookToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    connectionFail(activity, -1);
                }
            }

            @Override
            public void onFail(String result) {
                // Both failure and cancel give the same -1 toast.
                connectionFail(activity, -1);
            }

            @Override
            public void onCancel() {
                connectionFail(activity, -1);
            }
        }, activity);
    }

    /**
     * 绑定Facebook账号
     * @param activity: 上下文
     * @param facebookUid: uid
     * @param facebookToken: token
     */
    private void facebookLogin(final Activity activity, String facebookUid, String facebookToken) {
        // Asynchronous; the uid and token follow the listener in the argument list.
        HttpRequest.sdkThirdLoginFacebook(activity, new BaseListener() {
            @Override
            public void onSuccess(int code, String result) {
                SDKUtils.SDKLog("sdkThirdLoginFacebook success msg:" + result + ";code:" + code);
                // The raw server body is passed on and parsed in onConnectionSuccess.
                onConnectionSuccess(activity, result);
            }

            @Override
            public void onFail(int code, String msg) {
                SDKUtils.SDKLog("sdkThirdLoginFacebook onFail msg:" + msg + ";code:" + code);
                connectionFail(activity, -1);
            }
        }, facebookUid, facebookToken);
    }

    /**
     * 处理绑定请求结果
     */
    private void onConnectionSuccess(final Activity activity, String result) {

        // A null or empty body counts as failure -1.
        if (TextUtils.isEmpty(result)) {
            connectionFail(activity, -1);
        } else {
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                // getInt throws when "result" is missing or not a number, and the catch below
                // turns that into -1.
                final int resCode = obj.getInt("result");
                if (resCode == 1) {  //绑定成功
                    // The listener runs first, then the toast, then the saved type and state; an
                    // exception from any of these also ends in the catch and shows a failure
                    // toast.
                    mListener.onSuccess(1, "success");
                    Toast.makeText(activity, SDKUtils.getStringValue(activity, "bind_success"), Toast.LENGTH_SHORT).show();
                    SDKUtils.saveLoginType(activity, SDKConstant.FACEBOOK_LOGIN, fbNickName);
                    SDKUtils.setLoginState(activity, 1);
                } else if (resCode == -101) { // Facebook已绑定
                    connectionFail(activity, -101);
                } else { // 绑定失败
                    // For example, a server result of 0 shows the toast "account bind fail0".
                    connectionFail(activity, resCode);
                }

            } catch (Exception e) {
                e.printStackTrace();
                connectionFail(activity, -1);
            }
        }
    }

    /**
     * 绑定失败
     * @param activity: 上下文
     * @param code: 异常CODE
     */
    private void connectionFail(Activity activity, int code) {
        // loginType must be set before the dialog is shown, because its onCreate picks the message
        // from it and its confirm button saves it.
        if (code == -101) { //-101：Facebook账号已被绑定
            BindHintDialog.loginType = SDKConstant.FACEBOOK_LOGIN;
            BindHintDialog.getInstance(activity).show();
        } else {
            Toast.makeText(activity, "account bind fail" + code, Toast.LENGTH_SHORT).show();
        }
    }
}
