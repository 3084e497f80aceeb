/*
 * Two account flows. sdkRegisterAccountLogin logs in with a user name and password. sdkRegister
 * asks the server for a new account name, creates a random password, registers the pair, and on
 * success closes the login dialog, reports the login and saves the credentials. Both flows set
 * LOGIN_STATE to 1 before dismissing SDKLoginMain, so that its dismiss does not report a failure.
 * Failures show a toast, and failed automatic logins open SDKActivity.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class SDKRegisterAccountLogin {
	private static SDKRegisterAccountLogin mInstance = null;
	/**
	 * One SecureRandom is shared by every generatePassword call.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static SDKRegisterAccountLogin getInstance() {
		if (mInstance == null) {
			mInstance = new SDKRegisterAccountLogin();
		}
		return mInstance;
	}

	/**
	 * state is passed through as the last argument of loginSuccess; the other login paths in this
	 * package pass 0.
	 */
	public void sdkRegisterAccountLogin(final Activity context, final String userName, final String password, final boolean isAutoLogin,final int state) {

		HttpRequest.sdkLogin(context, new BaseListener() {

			@Override
			public void onSuccess(int code, String msg) {
				// A success reply with an empty body is treated as a failure and keeps the HTTP
				// code.
				if (TextUtils.isEmpty(msg)) {
					loginFail(context, code, isAutoLogin);
				} else {
					// Set before the dismiss because SDKLoginMain.dismiss reports loginFail unless
					// LOGIN_STATE is 1. The dialog closes before the body is parsed.
					ExternalPlatformInerface.LOGIN_STATE = 1;
					if(!isAutoLogin){
						SDKLoginMain.getInstance(context).dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(msg);
						SDKUtils.saveLoginType(context, SDKConstant.REGISTER_LOGIN);
						String token = jsonObject.optString("token");
						String passportName = jsonObject
								.optString("passportName");
						SDKUtils.loginSuccess(context, userName, token,
								passportName,state);
					} catch (Exception e) {
						e.printStackTrace();
						// The dialog may be closed already, so the game hears of the failure here.
						ExternalPlatformInerface.LOGIN_STATE = 0;
						SDKUtils.loginFail();
					}
				}
			}

			@Override
			public void onFail(int code, String msg) {
				if (TextUtils.isEmpty(msg)) {
					loginFail(context, code, isAutoLogin);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						// A reply such as {"result":"-3"} gives loginFail with -3. A missing
						// result gives "", so Integer.valueOf throws and the HTTP code is used.
						String result = jsonObject.optString("result");
						loginFail(context, Integer.valueOf(result), isAutoLogin);
					} catch (Exception e) {
						e.printStackTrace();
						loginFail(context, code, isAutoLogin);
					}
				}
			}
		}, userName, password);
	}

	/**
	 * The toast shows only the failure text and not the code.
	 */
	private void loginFail(Activity context, int code, boolean isAuto) {
		Toast.makeText(context,
				SDKUtils.getStringValue(context, "sdk_login_fail"),
				Toast.LENGTH_SHORT).show();
		if (isAuto) {
			SDKUtils.SDKLog("loginFail:" + isAuto);
			Intent intent = new Intent(context, SDKActivity.class);
			// An automatic login that fails opens SDKActivity with ui_type 3.
			intent.putExtra("ui_type", 3);
			context.startActivity(intent);
		}
	}

	/**
	 * init register method
	 * 
	 * @param activity
	 *            current activity
	 */
	public void sdkRegister(final Activity activity) {
		HttpRequest.sdkGetRegisterAccount(activity, new BaseListener() {

			@Override
			public void onSuccess(int code, String msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					// getInt throws if "result" is absent, and the catch only prints. Nothing
					// happens unless result is 1 and passportName is non-empty.
					int result = jsonObject.getInt("result");
					String passportName = jsonObject.optString("passportName");
					if (result == 1 && !TextUtils.isEmpty(passportName)) {
						sdkRegisterAccount(activity, passportName,
								generatePassword());
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Toast.makeText(activity,
						SDKUtils.getStringValue(activity, "sdk_login_fail"),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 12 random bytes become 24 lowercase hex characters. The & 0xff keeps negative bytes
	 * positive, so the byte -1 prints as "ff" instead of a sign-extended value.
	 */
	private static String generatePassword() {
		byte[] bytes = new byte[12];
		RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private void sdkRegisterAccount(final Activity activity,
			final String userName, final String password) {
		HttpRequest.sdkRegister(activity, new BaseListener() {

			@Override
			public void onSuccess(int code, String msg) {
				// An empty body or malformed JSON gives no toast at all.
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						String result = jsonObject.optString("result");
						// "1" completes the registration, "-101" shows the plain failure text, and
						// any other result is appended to that text.
						if (result.equals("1")) {
							String token = jsonObject.optString("token");
							String passportName = jsonObject
									.optString("passportName");
							// Set before registerSuccess dismisses the login dialog, so that
							// dismiss does not report a failure.
							ExternalPlatformInerface.LOGIN_STATE = 1;
							registerSuccess(activity, userName, password,
									token, passportName);
						} else if (result.equals("-101")) {
							Toast.makeText(
									activity,
									SDKUtils.getStringValue(activity,
											"sdk_login_fail"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									activity,
									SDKUtils.getStringValue(activity,
											"sdk_login_fail") + result,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Toast.makeText(activity,
						SDKUtils.getStringValue(activity, "sdk_login_fail"),
						Toast.LENGTH_SHORT).show();
			}
		}, userName, password);
	}

	private void registerSuccess(Activity activity, String userName,
			String password, String token, String passportName) {
		// The dialog closes before loginSuccess and before the credentials are saved. Here the
		// password is the one from generatePassword.
		ExternalPlatformInerface.LOGIN_TYPE = SDKConstant.REGISTER_LOGIN;
		SDKLoginMain.getInstance(activity).dismiss();
		SDKUtils.saveLoginType(activity, SDKConstant.REGISTER_LOGIN);
		SDKUtils.loginSuccess(activity, userName, token, passportName, 0);

		// The account name, the generated password and the passport name are stored together
		// through SDKUtils.
		SDKUtils.saveLoginAccount(activity, userName, password, passportName);
	}

}
