/*
 * Acts as the entry point the game calls for SDK setup, login, third-party binding and logout,
 * keeping the result listeners and session fields in static fields that the SDK's UI classes read
 * and write directly. init stores the app id, starts xUtils, reports success or failure by whether
 * the id is empty, and fetches history accounts from the server when no user name is saved. login
 * clears the session fields, then picks an automatic login path from the saved login type or opens
 * SDKActivity to show the login UI. bindThirdAccount and logout also branch on the saved login
 * type. onActivityResult hands each activity result to both the Facebook and Google clients.
 */
package com.jalmezo.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.FacebookExternalInterface;
import com.jalmezo.sdk.gp.GoogleClient;
import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.listener.SDKBindListener;
import com.jalmezo.sdk.listener.SDKInitListener;
import com.jalmezo.sdk.listener.SDKLoginListener;
import com.jalmezo.sdk.listener.SDKLogoutListener;
import com.jalmezo.sdk.platform.ui.SDKActivity;
import com.jalmezo.sdk.platform.ui.SDKFacebookBind;
import com.jalmezo.sdk.platform.ui.SDKFacebookLogin;
import com.jalmezo.sdk.platform.ui.SDKGoogleBind;
import com.jalmezo.sdk.platform.ui.SDKGoogleLogin;
import com.jalmezo.sdk.platform.ui.SDKRegisterAccountLogin;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

import org.xutils.guanghu.x;

public class ExternalPlatformInerface {
	/**
	 * Created on the first getInstance call and never reset in this class.
	 */
	private static ExternalPlatformInerface mPlatformInerface = null;

	// 回调接口
	public static SDKInitListener initListener = null;
	public static SDKLoginListener loginListener = null;
	/**
	 * logoutListener is set by logout or setLogoutListener, and BindHintDialog also calls it after
	 * the user confirms switching to an already bound account.
	 */
	public static SDKLogoutListener logoutListener = null;

	public static String userName = null; // 当前用户名
	public static String passportName = null; // 游客账号名
	public static int LOGIN_TYPE = 0; // 登录的类型
	/**
	 * Reset to 0 at the start of every login call; ItemDialog checks it for 1 before reporting a
	 * login failure when it closes.
	 */
	public static int LOGIN_STATE = 0; // 0：未登录、1：已登录

	/**
	 * 单例模式
	 */
	public static ExternalPlatformInerface getInstance() {
		if (null == mPlatformInerface) {
			mPlatformInerface = new ExternalPlatformInerface();
		}
		return mPlatformInerface;
	}

	/**
	 * SDK初始化
	 * 
	 * @param context
	 *            上下文
	 * @param appId
	 *            唯一标志
	 * @param listener
	 *            初始化结果回调
	 */
	public void init(Context context, String appId, SDKInitListener listener) {
		// Stored before appId is checked, so the listener is kept even when init fails.
		initListener = listener; // 记录初始化回调
		SDKConstant.AppId = appId;
		// xUtils is started with the application context, not the caller's context.
		x.Ext.init((Application) context.getApplicationContext()); //初始化xutils

		// Everything below, including the history lookup, runs only when a listener is passed;
		// with a null listener neither a result nor a history fetch happens.
		if (null != listener) {
			// A null or empty appId gives INIT_FAIL, but the history lookup below still runs in
			// both cases.
			if (!TextUtils.isEmpty(appId)) {
				listener.onSuccess(SDKConstant.INIT_SUCCESS, "success");
			} else {
				listener.onFail(SDKConstant.INIT_FAIL, "fail");
			}

			// 读取本地保存的用户名
			SharedPreferences mPreference = context.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, 0); // SharedPreferences
			String username = mPreference.getString("userName","");  // 当前用户名

			// The default "" means the fetch happens when no user name has been stored yet.
			if (TextUtils.isEmpty(username)) {
				// 本地无用户名时获取历史账号
				getHistoryAccount(context);
			}
		}
	}

	/**
	 * 获取历史账号
	 * @param context
	 */
	private void getHistoryAccount(Context context){
		// The request is asynchronous; the raw result string is handed to
		// SDKUtils.saveHistoryAccount, and onFail does nothing, so a failed lookup saves nothing
		// and does not change the init result already reported.
		HttpRequest.sdkGetHistoryAccount(context, new BaseListener() {

			@Override
			public void onSuccess(int errorCode, String result) {
				// 保存历史账号信息
				SDKUtils.saveHistoryAccount(context, result);
				SDKUtils.SDKLog("getHistoryAccount:"+result);
			}

			@Override
			public void onFail(int errorCode, String result) {

			}
		});
	}

	/**
	 * 登录
	 * @param activity：上下文
	 */
	public void login(Activity activity, SDKLoginListener listener) {
		// The listener and the cleared session fields are set at the start of every login, before
		// any branch runs.
		loginListener = listener;
		passportName = "";
		userName = "";
		LOGIN_STATE = 0;
		SDKUtils.SDKLog("login type:" + SDKUtils.getLoginType(activity));
		if (SDKUtils.getLoginType(activity) == SDKConstant.FACEBOOK_LOGIN) {  //上次Facebook登录
			SDKFacebookLogin.getInstance().sdkFacebookLogin(activity, true);
		} else if (SDKUtils.getLoginType(activity) == SDKConstant.GOOGLE_LOGIN) {  //上次Google登录
			SDKGoogleLogin.getInstance().sdkGoogleLogin(activity, true);
		}else if (SDKUtils.getLoginType(activity) == SDKConstant.REGISTER_LOGIN) {  //上次用SDK的账号密码登录
			SharedPreferences mPreference = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, 0);
			String username = mPreference.getString("userName","");
			String password = mPreference.getString("password","");
			int state = mPreference.getInt("state",0);
			// Both the user name and the password must be non-empty for automatic login; the saved
			// state int, default 0, is passed through unchanged.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {  //用保存的用户名和密码进行登录
				SDKRegisterAccountLogin.getInstance().sdkRegisterAccountLogin(activity, username, password, true, state);
			}else {  // 没有保存的账号或密码，显示登录界面
				Intent intent = new Intent(activity, SDKActivity.class);
				intent.putExtra("ui_type", SDKConstant.LOGIN_MAIN_UI); //4：进行注册/登录
				activity.startActivity(intent);
			}
		} else {  // 第一次进入游戏，弹窗，选择登录方式
			// Any other stored type, including one never set, lands here and opens the login UI.
			Intent intent = new Intent(activity, SDKActivity.class);
			intent.putExtra("ui_type", SDKConstant.LOGIN_MAIN_UI);
			activity.startActivity(intent);
		}
	}

	/**
	 * 绑定第三方账号
	 * @param activity：上下文
	 * @param typeLogin：第三方类型
	 * @param listener：绑定回调
     */
	public void bindThirdAccount(Activity activity,int typeLogin, SDKBindListener listener){
		// Binding is only tried when the saved login type is the SDK's own account; any other type
		// fails at once with -1.
		if (SDKUtils.getLoginType(activity) == SDKConstant.REGISTER_LOGIN) {  //仅在用SDK账号登录时可以绑定
			// typeLogin 1 means Facebook; any other value, including 0, binds Google.
			if (typeLogin == 1) {  //绑定Facebook账号
				SDKFacebookBind.getInstance().sdkFacebookBind(activity, listener);
			}else { // 绑定Google账号
				SDKGoogleBind.getInstance().sdkGoogleBind(activity, listener);
			}
		} else {
			// listener is called here without a null check, so callers must pass one.
			listener.onFail(-1, "fail");
		}
	}
	/**
	 * 注销（即：退出登录）
	 * @param activity：上下文
     */
	public void logout(Activity activity, SDKLogoutListener listener) {

		// Stored even when neither branch below calls it.
		logoutListener = listener;

		if (SDKUtils.getLoginType(activity) == SDKConstant.REGISTER_LOGIN) {  //上次用SDK的账号登录
			// With the SDK account type and a login state of 0, nothing is cleared and the
			// listener is not called.
			if (SDKUtils.getLoginState(activity) != 0) {  // 已登录状态才可退出
				SDKUtils.clearLoginType(activity); // 清除登录类型；下次登录时，显示登录界面
				if (null != listener) {
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, "success");
				}
			}
		} else {
			// For every type other than the SDK account, logout always reports success, and then
			// both the Google and Facebook sessions are signed out.
			SDKUtils.clearLoginType(activity);  // 清除登录类型；下次登录时，显示登录界面

			if (null != listener) {
				listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, "success");
			}

			// 退出Google登录
			GoogleClient.getInstance().onClearDefaultAccount();
			// 退出Facebook登录
			FacebookExternalInterface.getInstance().facebookLogout();
		}
	}

	/**
	 * Lets the game register a logout listener without logging out, so the account switch
	 * confirmed in BindHintDialog can still reach it.
	 */
	public void setLogoutListener(SDKLogoutListener listener){
		logoutListener = listener;
	}
	
	public void sdkRelease(Activity activity) {

    }

    /**
     * Both clients receive every result; SDKActivity calls this from its own onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookExternalInterface.getInstance().onActivityResult(requestCode, resultCode, data);
        
        GoogleClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
