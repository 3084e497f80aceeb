/*
 * Binds a Google account. GoogleClient is signed in, and the uid and token it returns go to the
 * Google third-login request. Only a server result of 1 is passed to the SDKBindListener stored by
 * sdkGoogleBind. A result of -101 opens BindHintDialog for Google, and every other failure shows a
 * toast with its code. The listener is stored before sign-in starts, so the callbacks always have
 * it to call.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmezo.sdk.gp.GoogleClient;
import com.jalmezo.sdk.gp.GoogleLoginListener;
import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.listener.SDKBindListener;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

import org.json.JSONObject;

public class SDKGoogleBind {
	private static SDKGoogleBind mInstance = null;
	private String googleEmail = "";

	/**
	 * Replaced on every sdkGoogleBind call. Because the instance is shared, only the most recent
	 * caller's listener receives the result.
	 */
	private SDKBindListener mListener = null;

	public static SDKGoogleBind getInstance() {

		if (mInstance == null) {
			mInstance = new SDKGoogleBind();
		}
		return mInstance;
	}

	public void sdkGoogleBind(final Activity activity, SDKBindListener listener) {

		mListener = listener;

		GoogleClient.getInstance().init(activity);

		GoogleClient.getInstance().loginGP(new GoogleLoginListener() {

			@Override
			public void onSuccess(String uid, String token) {
				SDKUtils.SDKLog("google onSignSuccess uid:" + uid);
				googleEmail = uid;
				googleLogin(activity, uid, token);
			}

			@Override
			public void onFailed() {
				SDKUtils.SDKLog("google onSignFailed");
				connectionFail(activity, -1);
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
	 */
	private void googleLogin(final Activity activity, String googleEmail,
			String googleToken) {
		HttpRequest.sdkThirdLoginGoogle(activity, new BaseListener() {

			@Override
			public void onSuccess(int code, String msg) {
				onConnectionSuccess(activity, msg);

			}

			@Override
			public void onFail(int code, String msg) {
				connectionFail(activity, -1);
			}

		}, googleEmail, googleToken);
	}

	private void onConnectionSuccess(Activity activity, String result) {

		if (TextUtils.isEmpty(result)) {
			connectionFail(activity, -1);
		} else {

			try {
				JSONObject jsonObject = new JSONObject(result);
				// getInt throws when "result" is missing or not numeric, and the catch turns that
				// into code -1. Unlike the login flow, -101 counts as a failure here.
				int resultCode = jsonObject.getInt("result");
				if (resultCode == 1) {
					// The listener hears of success before the login type is saved and the toast
					// is shown.
					mListener.onSuccess(1, "success");
					SDKUtils.saveLoginType(activity, SDKConstant.GOOGLE_LOGIN);
					SDKUtils.setLoginState(activity, 2);
					Toast.makeText(
							activity,
							SDKUtils.getStringValue(activity, "bind_success"),
							Toast.LENGTH_SHORT).show();
				} else if (resultCode == -101) {
					connectionFail(activity, -101);
				} else {
					connectionFail(activity, resultCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				connectionFail(activity, -1);
			}
		}

	}

	private void connectionFail(Activity activity, int code) {

		// -101 opens the bind hint instead of the failure toast; any other code is appended to
		// "account bind fail".
		if (code == -101) {
			// The static loginType is set before show so that the dialog knows which provider
			// raised the hint.
			BindHintDialog.loginType = SDKConstant.GOOGLE_LOGIN;
			BindHintDialog.getInstance(activity).show();
		} else {

			Toast.makeText(activity, "account bind fail" + code,
					Toast.LENGTH_SHORT).show();
		}
	}
}
