/*
 * Signs in with Google and trades the returned uid and token for an SDK login on the server.
 * sdkGoogleLogin starts GoogleClient, keeps the uid in googleEmail and hands it with the token to
 * googleLogin, whose reply goes to onConnectionSuccess. A result of "1" or "-101" saves the Google
 * login type, reports loginSuccess with the stored uid and sets LOGIN_STATE to 1. Every other
 * outcome goes to connectionFail. isAutoLogin decides whether success closes the login dialog and
 * whether failure reopens the login screen.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmezo.sdk.gp.GoogleClient;
import com.jalmezo.sdk.gp.GoogleLoginListener;
import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

import org.json.JSONObject;

public class SDKGoogleLogin {
	private static SDKGoogleLogin mInstance = null;
	/**
	 * Holds the uid from the latest Google sign-in. onConnectionSuccess reads it back as the
	 * account name, so it must be set before the server request is made.
	 */
	private String googleEmail = "";

	public static SDKGoogleLogin getInstance() {

		if (mInstance == null) {
			mInstance = new SDKGoogleLogin();
		}
		return mInstance;
	}

	/**
	 * google login
	 * 
	 * @param activity
	 *            current activity
	 * @param isAutoLogin
	 *            automatic login?
	 */
	public void sdkGoogleLogin(final Activity activity,
			final boolean isAutoLogin) {

		GoogleClient.getInstance().init(activity);

		GoogleClient.getInstance().loginGP(new GoogleLoginListener() {

			@Override
			public void onSuccess(String uid, String token) {
				SDKUtils.SDKLog("google onSignSuccess uid:" + uid);
				googleEmail = uid;
				// googleEmail is written before the request starts, so it is in place when the
				// reply arrives.
				googleLogin(activity, uid, token, isAutoLogin);
			}

			@Override
			public void onFailed() {
				SDKUtils.SDKLog("google onSignFailed");
				connectionFail(activity, -1, isAutoLogin);
			}
		});
	}

	/**
	 * google login method
	 * 
	 * @param activity
	 *            current activity
	 * @param googleEmail
	 *            gmail
	 * @param googleToken
	 *            gmail token
	 * @param isAutoLogin
	 *            automatic login?
	 */
	private void googleLogin(final Activity activity, String googleEmail,
			String googleToken, final boolean isAutoLogin) {
		// An HTTP failure is always reported as -1; a successful reply body is parsed in
		// onConnectionSuccess.
		HttpRequest.sdkThirdLoginGoogle(activity, new BaseListener() {

			@Override
			public void onSuccess(int code, String msg) {
				onConnectionSuccess(activity, msg, isAutoLogin);
			}

			@Override
			public void onFail(int code, String msg) {
				connectionFail(activity, -1, isAutoLogin);
			}

		}, googleEmail, googleToken);
	}

	private void onConnectionSuccess(Activity activity, String result,
			boolean isAutoLogin) {
		if (TextUtils.isEmpty(result)) {
			connectionFail(activity, -1, isAutoLogin);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.optString("result");
				// "-101" is accepted as success, just as "1" is. A missing result gives "", so
				// Integer.valueOf in the else branch throws and the catch reports -1.
				if (resultCode.equals("1") || resultCode.equals("-101")) {
					String token = jsonObject.optString("token");
					String passportName = jsonObject.optString("passportName");

					SDKUtils.saveLoginType(activity, SDKConstant.GOOGLE_LOGIN);
					SDKUtils.loginSuccess(activity, googleEmail, token,
							passportName, 0);
					// This is set before the dismiss below, because SDKLoginMain.dismiss reports
					// loginFail unless LOGIN_STATE is 1.
					ExternalPlatformInerface.LOGIN_STATE = 1;
					// Only a manual login came from the login dialog, so only a manual login
					// closes it.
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
		// The failure text ends with the code, for example -1 for a local error.
		Toast.makeText(
				activity,
				SDKUtils.getStringValue(activity, "sdk_login_fail") + code,
				Toast.LENGTH_SHORT).show();
		// After a failed automatic login, SDKActivity opens with LOGIN_MAIN_UI so that another
		// login can be chosen.
		if (isAutoLogin) {
			Intent intent = new Intent(activity, SDKActivity.class);
			intent.putExtra("ui_type", SDKConstant.LOGIN_MAIN_UI);
			activity.startActivity(intent);
		}
	}
}
