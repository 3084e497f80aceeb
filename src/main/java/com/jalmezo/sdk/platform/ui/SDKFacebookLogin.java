/*
 * Runs a Facebook sign-in and trades the returned user id and access token for an SDK login on the
 * server. sdkFacebookLogin resets the Facebook session and starts the sign-in; its success
 * callback records the nickname and hands uid and token to facebookLogin, which posts them through
 * HttpRequest. onConnectionSuccess reads the server reply and either completes the login or falls
 * to connectionFail. isAutoLogin is carried through every step: manual logins close the login
 * dialog on success, while automatic ones reopen the login screen on failure.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FaceBookListener;
import com.facebook.FacebookExternalInterface;
import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKFacebookLogin {

	/**
	 * Created on the first getInstance call and then shared by every caller, so fbNickName is
	 * shared between logins as well.
	 */
	private static SDKFacebookLogin mInstance = null;
	/**
	 * Carries the nickname from the Facebook callback to onConnectionSuccess, where it is saved
	 * with the login type.
	 */
	private String fbNickName = "";

	public static SDKFacebookLogin getInstance() {

		if (mInstance == null) {
			mInstance = new SDKFacebookLogin();
		}
		return mInstance;
	}

	/**
	 * facebook login
	 * 
	 * @param activity
	 *            current activity
	 * @param isAutoLogin
	 *            automatic login?
	 */
	public void sdkFacebookLogin(final Activity activity,
			final boolean isAutoLogin) {
		FacebookExternalInterface.getInstance().facebookInit(activity);
		// Logging out before logging in drops any earlier Facebook session, so each call goes
		// through a fresh sign-in.
		FacebookExternalInterface.getInstance().facebookLogout();
		FacebookExternalInterface.getInstance().facebookLogin(
				new FaceBookListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// optString gives "" for a missing key, so an absent uid or token is
							// still sent on; only malformed JSON reaches the catch below.
							String uid = jsonObject.optString("userId");
							String nickName = jsonObject.optString("nick_name");
							String token = jsonObject.optString("access_token");

							SDKUtils.SDKLog("onLoginSuccess uid:" + uid);

							fbNickName = nickName;

							// An empty nickname is replaced by the fixed name "facebook" for
							// ExternalPlatformInerface.userName.
							if (TextUtils.isEmpty(fbNickName)) {
								ExternalPlatformInerface.userName = "facebook";
							} else {
								ExternalPlatformInerface.userName = fbNickName;
							}

							facebookLogin(activity, uid, token, isAutoLogin);
						} catch (JSONException e) {
							e.printStackTrace();
							// Local failures all use code -1, so the toast ends in "-1".
							connectionFail(activity, -1, isAutoLogin);
						}

					}

					@Override
					public void onFail(String result) {
						SDKUtils.SDKLog("onLoginFailed");
						// This toast has no code; connectionFail then shows a second one ending in
						// -1.
						Toast.makeText(
								activity,
								SDKUtils.getStringValue(activity,
										"sdk_login_fail"), Toast.LENGTH_SHORT)
								.show();
						connectionFail(activity, -1, isAutoLogin);
					}

					@Override
					public void onCancel() {
						// A cancelled sign-in is handled like a failure, with only
						// connectionFail's toast.
						connectionFail(activity, -1, isAutoLogin);
					}

				}, activity);
	}

	/**
	 * facebook login method
	 * 
	 * @param activity
	 *            current activity
	 * @param facebookUid
	 *            facebook user id
	 * @param facebookToken
	 *            facebook token
	 * @param isAutoLogin
	 *            automatic login?
	 */
	private void facebookLogin(final Activity activity,
			String facebookUid, String facebookToken,
			final boolean isAutoLogin) {
		// Any HTTP failure is reported as -1, whatever code the request returned; the reply body
		// on success goes to onConnectionSuccess.
		HttpRequest.sdkThirdLoginFacebook(activity, new BaseListener() {

			@Override
			public void onSuccess(int code, String msg) {
				SDKUtils.SDKLog("sdkThirdLoginFacebook success code:" + code);
				onConnectionSuccess(activity, msg, isAutoLogin);

			}

			@Override
			public void onFail(int code, String msg) {
				SDKUtils.SDKLog("sdkThirdLoginFacebook onFail msg:" + msg
						+ ";code:" + code);
				connectionFail(activity, -1, isAutoLogin);
			}

		}, facebookUid, facebookToken);
	}

	private void onConnectionSuccess(Activity activity, String result,
			boolean isAutoLogin) {
		if (TextUtils.isEmpty(result)) {
			connectionFail(activity, -1, isAutoLogin);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.optString("result");
				// Both "1" and "-101" count as success. A missing result gives "", which fails
				// both tests, so Integer.valueOf("") throws, the catch handles it, and the user
				// sees -1.
				if (resultCode.equals("1") || resultCode.equals("-101")) {
					String token = jsonObject.optString("token");
					String passportName = jsonObject.optString("passportName");
					SDKUtils.saveLoginType(activity, SDKConstant.FACEBOOK_LOGIN, fbNickName);
					SDKUtils.loginSuccess(activity, "", token, passportName, 0);
					ExternalPlatformInerface.LOGIN_STATE = 1;
					// Only a manual login was started from the dialog, so only then is it
					// dismissed. LOGIN_STATE is already 1 at this point, so SDKLoginMain.dismiss
					// does not report a login failure.
					if (!isAutoLogin) {
						SDKLoginMain.getInstance(activity).dismiss();
					}
				} else {
					connectionFail(activity, Integer.valueOf(resultCode),
							isAutoLogin);
				}
			} catch (Exception e) {
				e.printStackTrace();
				connectionFail(activity, -1, isAutoLogin);
			}
		}
	}

	private void connectionFail(Activity activity, int code,
			boolean isAutoLogin) {
		// The code is appended to the failure text; for example, a server result of "-3" shows the
		// text followed by -3.
		Toast.makeText(
				activity,
				SDKUtils.getStringValue(activity, "sdk_login_fail") + code,
				Toast.LENGTH_SHORT).show();
		// A failed automatic login has no dialog showing, so SDKActivity is started with
		// LOGIN_MAIN_UI.
		if (isAutoLogin) {
			Intent intent = new Intent(activity, SDKActivity.class);
			intent.putExtra("ui_type", SDKConstant.LOGIN_MAIN_UI);
			activity.startActivity(intent);
		}
	}
}
