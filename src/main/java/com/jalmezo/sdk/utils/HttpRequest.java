/*
 * Sends the SDK's account and payment-config requests as asynchronous form POSTs through xUtils
 * and hands each response to a BaseListener. Every method follows the same path: it builds
 * RequestParams on a base URL from SDKConstant, adds body fields plus an MD5 "key" built from some
 * of those fields, then posts with a callback that passes the raw body to listener.onSuccess or
 * the error text to listener.onFail. The register and login methods show the shared
 * SDKProgressDialog before posting, and several callbacks dismiss it. An exception while building
 * a request is caught and reported as onFail with INIT_FAIL and an empty message.
 */
package com.jalmezo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.platform.ExternalPlatformInerface;

import org.json.JSONObject;
import org.xutils.guanghu.common.Callback;
import org.xutils.guanghu.http.RequestParams;
import org.xutils.guanghu.x;

/**
 * Holds no state. Every method is static and returns before the response arrives, so results come
 * back only through the listener.
 */
public class HttpRequest {


	/**
	 * 注册账户
	 *
	 * @param activity
	 * @param paramter
	 */
	public static void sdkRegister(final Context activity, final BaseListener listener, String... paramter) {
		// paramter must hold the user name, then the password. Fewer than two entries, or a null
		// name, throws inside this try and ends in onFail(INIT_FAIL, "").
		try {
			SDKProgressDialog.getInstance().ShowProgressDialog(activity, SDKUtils.getStringValue(activity, "sdk_logining"));
			// The name is lowercased before it is sent and before it is signed, so "Alice" and
			// "alice" produce identical requests and keys.
			String userName = paramter[0].toLowerCase();
			String password = paramter[1];
			String DeviceID = SDKUtils.getDeviceID(activity);
			RequestParams params = new RequestParams(SDKConstant.getUrl(activity) + "register");
			params.addBodyParameter("passportName", userName);
			SDKRSAUtils.loadPublicKey(SDKRSAUtils.publicKeys);
			// The password field carries RSA ciphertext from SDKRSAUtils, using the public key
			// loaded just above, not the typed text.
			params.addBodyParameter("password", SDKRSAUtils.encryptWithRSA(password));
			params.addBodyParameter("id", DeviceID);
			params.addBodyParameter("gameId", SDKConstant.AppId);
			// Type 1 marks a name-and-password account. The Google path sends 2 and the Facebook
			// path sends 3 to the same endpoint.
			params.addBodyParameter("type", "1");
			// The signature is MD5 of the lowercased name plus the device ID. Name "Alice" on
			// device "D1" signs MD5("aliceD1").
			params.addBodyParameter("key", MD5.getMD5(userName + DeviceID));
			// Returns at once; the callback below reports the outcome later.
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkRegister:" + msg);


					// The raw body is passed on unparsed with code LOGOUT_SUCCESS (1). Unlike
					// sdkLogin, a rejection written in the body still reaches onSuccess, so the
					// listener must read the body itself.
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("responseInfo sdkRegister onError:" + ex);
					// Network or HTTP failures report INIT_FAIL (-1), with the exception's text as
					// the message.
					listener.onFail(SDKConstant.INIT_FAIL, ex + "");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					// A cancel only closes the dialog; the listener receives no call here.
					SDKProgressDialog.getInstance().DismissDialog();
				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
					// xUtils calls onFinished after whichever outcome callback ran, so this also
					// closes the dialog after success and error.
					SDKProgressDialog.getInstance().DismissDialog();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFail(SDKConstant.INIT_FAIL, "");
		}
	}


	/**
	 * 登陆账户
	 *
	 * @param activity
	 * @param paramter
	 */
	public static void sdkLogin(final Context activity, final BaseListener listener, String... paramter) {
		// Takes the same inputs and fields as sdkRegister, but posts to "login" and signs with the
		// app ID instead of the device ID.
		try {
			SDKProgressDialog.getInstance().ShowProgressDialog(activity, SDKUtils.getStringValue(activity, "sdk_logining"));
			String userName = paramter[0].toLowerCase();
			String password = paramter[1];
			String DeviceID = SDKUtils.getDeviceID(activity);
			RequestParams params = new RequestParams(SDKConstant.getUrl(activity) + "login");
			params.addBodyParameter("passportName", userName);
			SDKRSAUtils.loadPublicKey(SDKRSAUtils.publicKeys);
			params.addBodyParameter("password", SDKRSAUtils.encryptWithRSA(password));
			params.addBodyParameter("id", DeviceID);
			params.addBodyParameter("gameId", SDKConstant.AppId);
			params.addBodyParameter("type", "1");
			// The key is MD5 of the lowercased name plus AppId. Name "Bob" with AppId "100" signs
			// MD5("bob100").
			params.addBodyParameter("key", MD5.getMD5(userName + SDKConstant.AppId));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkLogin:" + msg);
					// Dismissed here so the dialog is gone before the listener reacts. The second
					// dismiss from onFinished finds the field already null and does nothing.
					SDKProgressDialog.getInstance().DismissDialog();
					// An empty or null body counts as a failure with INIT_FAIL.
					if (TextUtils.isEmpty(msg)) {
						listener.onFail(SDKConstant.INIT_FAIL, "");
						return;
					}
					try {
						JSONObject json = new JSONObject(msg);
						// optString yields "" when "result" is missing, which leads to the catch
						// below.
						String result = json.optString("result");
						// Only the exact string "1" means success; {"result":"1"} hands the full
						// body to onSuccess.
						if (result.equals("1")) {
							listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);
						} else {
							// Any other result is passed on as the failure code, so {"result":"2"}
							// gives onFail(2, ""). A missing or non-numeric result makes
							// Integer.valueOf throw.
							listener.onFail(Integer.valueOf(result), "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Covers malformed JSON and result codes that are not numbers.
						listener.onFail(SDKConstant.INIT_FAIL, "");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("responseInfo sdkLogin onError:" + ex);
					listener.onFail(SDKConstant.INIT_FAIL, "");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					SDKProgressDialog.getInstance().DismissDialog();
					// A cancelled login still reaches the listener as INIT_FAIL, unlike the other
					// methods here.
					listener.onFail(SDKConstant.INIT_FAIL, "");
				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
					SDKProgressDialog.getInstance().DismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFail(SDKConstant.INIT_FAIL, "");
			}
		}
	}

	/**
	 * 第三方Facebook登陆
	 *
	 * @param activity
	 * @param paramter
	 */
	public static void sdkThirdLoginFacebook(final Context activity, final BaseListener listener, String... paramter) {
		// paramter holds the Facebook uid, then its token. The uid becomes passportName, and the
		// password is sent empty.
		try {
			SDKProgressDialog.getInstance().ShowProgressDialog(activity, SDKUtils.getStringValue(activity, "sdk_logining"));
			String uid = paramter[0];
			String token = paramter[1];
			SDKUtils.SDKLog("uid:" + uid);
			String DeviceID = SDKUtils.getDeviceID(activity);
			// Posts to the same "register" endpoint as account creation. Type 3 separates this
			// path from password registration (1) and Google (2).
			RequestParams params = new RequestParams(SDKConstant.getUrl(activity) + "register");
			params.addBodyParameter("passportName", uid);
			params.addBodyParameter("password", "");
			params.addBodyParameter("token", token);
			params.addBodyParameter("id", DeviceID);
			params.addBodyParameter("gameId", SDKConstant.AppId);
			params.addBodyParameter("type", "3");
			// Signed like sdkRegister, with MD5 of uid plus device ID, but the uid is not
			// lowercased.
			params.addBodyParameter("key", MD5.getMD5(uid + DeviceID));

			// When the stored login type equals REGISTER_LOGIN (3), the account names saved in the
			// "accountinfo" preferences are sent in the bind fields. Otherwise both bind fields
			// are sent as empty strings.
			if (SDKUtils.getLoginType(activity) == SDKConstant.REGISTER_LOGIN) {
				SharedPreferences sharedPreferences = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
				// getString falls back to null when nothing was saved under these keys.
				String bindPassportName = sharedPreferences.getString("bindPassportName", null);
				String bindPassportUserNAme = sharedPreferences.getString("bindPassportUserNAme", null);
				SDKUtils.SDKLog("bindPassportName:" + bindPassportName);
				SDKUtils.SDKLog("bindPassportUserNAme:" + bindPassportUserNAme);
				params.addBodyParameter("bindPassportName", bindPassportName);
				params.addBodyParameter("bindPassportUserNAme", bindPassportUserNAme);
			} else {
				params.addBodyParameter("bindPassportName", "");
				params.addBodyParameter("bindPassportUserNAme", "");
			}
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkRegister:" + msg);
					// As with sdkRegister, the body is forwarded unparsed with code 1.
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("responseInfo sdkRegister onError:" + ex);
					listener.onFail(SDKConstant.INIT_FAIL, ex + "");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					SDKProgressDialog.getInstance().DismissDialog();
				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
					SDKProgressDialog.getInstance().DismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFail(SDKConstant.INIT_FAIL, "");
			}
		}
	}


	/**
	 * 第三方Google登陆
	 *
	 * @param activity
	 * @param paramter
	 */
	public static void sdkThirdLoginGoogle(final Context activity, final BaseListener listener, String... paramter) {
		// paramter holds the Google email, then its token. The request mirrors
		// sdkThirdLoginFacebook except for type 2 and the email used as passportName.
		try {
			SDKProgressDialog.getInstance().ShowProgressDialog(activity, SDKUtils.getStringValue(activity, "sdk_logining"));
			String googleEmail = paramter[0];
			String googleToken = paramter[1];
			String DeviceID = SDKUtils.getDeviceID(activity);
			RequestParams params = new RequestParams(SDKConstant.getUrl(activity) + "register");
			params.addBodyParameter("passportName", googleEmail);
			params.addBodyParameter("password", "");
			params.addBodyParameter("token", googleToken);
			params.addBodyParameter("id", DeviceID);
			params.addBodyParameter("gameId", SDKConstant.AppId);
			params.addBodyParameter("type", "2");
			// The key is MD5 of the unlowercased email plus the device ID.
			params.addBodyParameter("key", MD5.getMD5(googleEmail + DeviceID));

			// These three lines only log the ExternalPlatformInerface statics; none of them is
			// added to the request.
			SDKUtils.SDKLog("ExternalPlatformInerface.passportName:" + ExternalPlatformInerface.passportName);
			SDKUtils.SDKLog("ExternalPlatformInerface.userName:" + ExternalPlatformInerface.userName);
			SDKUtils.SDKLog("ExternalPlatformInerface.LOGIN_TYPE:" + ExternalPlatformInerface.LOGIN_TYPE);
			// Uses the same bind-field rule as the Facebook path.
			if (SDKUtils.getLoginType(activity) == SDKConstant.REGISTER_LOGIN) {
				SharedPreferences sharedPreferences = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
				String bindPassportName = sharedPreferences.getString("bindPassportName", null);
				String bindPassportUserNAme = sharedPreferences.getString("bindPassportUserNAme", null);
				SDKUtils.SDKLog("bindPassportName:" + bindPassportName);
				SDKUtils.SDKLog("bindPassportUserNAme:" + bindPassportUserNAme);
				params.addBodyParameter("bindPassportName", bindPassportName);
				params.addBodyParameter("bindPassportUserNAme", bindPassportUserNAme);
			} else {
				params.addBodyParameter("bindPassportName", "");
				params.addBodyParameter("bindPassportUserNAme", "");
			}
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkRegister:" + msg);
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("responseInfo sdkRegister onError:" + ex);
					listener.onFail(SDKConstant.INIT_FAIL, ex + "");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					SDKProgressDialog.getInstance().DismissDialog();
				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
					SDKProgressDialog.getInstance().DismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFail(SDKConstant.INIT_FAIL, "");
			}
		}
	}

	/**
	 * 修改密码
	 *
	 * @param activity
	 * @param paramter
	 */
	public static void sdkModifyPwd(final Context activity, final BaseListener listener, String... paramter) {
		// Needs the name, old password and new password in that order. No dialog is shown here,
		// though the callbacks still dismiss the shared one.
		try {
			String userName = paramter[0].toLowerCase();
			String oldPwd = paramter[1];
			String newPwd = paramter[2];
			RequestParams params = new RequestParams(SDKConstant.getUrl(activity) + "updatePassword");
			params.addBodyParameter("passportName", userName);
			params.addBodyParameter("oldPwd", SDKRSAUtils.encryptWithRSA(oldPwd));
			params.addBodyParameter("password", SDKRSAUtils.encryptWithRSA(newPwd));
			// The key is MD5 of the lowercased name alone, with no device ID or app ID.
			params.addBodyParameter("key", MD5.getMD5(userName));
			SDKUtils.SDKLog("sdkModifyPwd userName:" + userName + ";key:" + MD5.getMD5(userName));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkRegister:" + msg);
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("responseInfo sdkRegister onError:" + ex);
					listener.onFail(SDKConstant.INIT_FAIL, ex + "");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					SDKProgressDialog.getInstance().DismissDialog();
				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
					SDKProgressDialog.getInstance().DismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFail(SDKConstant.INIT_FAIL, "");
			}
		}
	}

	/**
	 * 获得游客账户密码
	 *
	 * @param activity
	 */
	public static void sdkGetRegisterAccount(final Context activity, final BaseListener listener, String... paramter) {
		// Reads nothing from paramter. The device ID and AppId identify the request, and no dialog
		// is shown.
		try {
			String DeviceID = SDKUtils.getDeviceID(activity);
			RequestParams params = new RequestParams(SDKConstant.getUrl(activity) + "registerRandom");
			params.addBodyParameter("id", DeviceID);
			params.addBodyParameter("gameId", SDKConstant.AppId);
			// The key is MD5 of device ID then AppId. "D1" with "100" signs MD5("D1100"), the same
			// scheme sdkGetHistoryAccount uses.
			params.addBodyParameter("key", MD5.getMD5(DeviceID + SDKConstant.AppId));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkGetHistoryAccount:" + msg);
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("onError:" + ex);
					listener.onFail(SDKConstant.INIT_FAIL, ex + "");
				}

				// A cancel is ignored; neither the listener nor any dialog is touched.
				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFail(SDKConstant.INIT_FAIL, "");
			}
		}
	}

	/**
	 * 获取充值配置
	 *
	 * @param activity
	 */
	public static void SDKPayState(final Context activity, final BaseListener listener) {
		try {
			// Uses the HTTP_STATE base URL rather than HTTP_URL, and sends channelId fixed at "1".
			RequestParams params = new RequestParams(SDKConstant.getStateUrl(activity) + "chargeConfig");
			params.addBodyParameter("gameId", SDKConstant.AppId);
			params.addBodyParameter("channelId", "1");
			// The key is MD5 of AppId followed by the channel, so AppId "100" signs MD5("1001").
			params.addBodyParameter("key", MD5.getMD5(SDKConstant.AppId + "1"));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkRegister:" + msg);
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("responseInfo sdkRegister onError:" + ex);
					listener.onFail(SDKConstant.INIT_FAIL, ex + "");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					SDKProgressDialog.getInstance().DismissDialog();
				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
					SDKProgressDialog.getInstance().DismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFail(SDKConstant.INIT_FAIL, "");
			}
		}
	}


	/**
	 * 获得游客历史账户
	 *
	 * @param activity
	 */
	public static void sdkGetHistoryAccount(Context activity, final BaseListener listener, Object... paramters) {
		try {
			String DeviceID = SDKUtils.getDeviceID(activity);
			// Looks up by device ID and AppId with the same signature as sdkGetRegisterAccount,
			// and shows no dialog.
			RequestParams params = new RequestParams(SDKConstant.getUrl(activity) + "getPassportByID");
			params.addBodyParameter("id", DeviceID);
			params.addBodyParameter("gameId", SDKConstant.AppId);
			params.addBodyParameter("key", MD5.getMD5(DeviceID + SDKConstant.AppId));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String msg) {
					SDKUtils.SDKLog("responseInfo sdkGetHistoryAccount:" + msg);
					listener.onSuccess(SDKConstant.LOGOUT_SUCCESS, msg);

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					SDKUtils.SDKLog("onError:" + ex);
					listener.onFail(SDKConstant.INIT_FAIL, ex + "");
				}

				// A cancel is ignored here as well.
				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onFinished() {
					SDKUtils.SDKLog("http onFinished");
				}
			});
		} catch (Exception e) {
			if (listener != null) {
				listener.onFail(SDKConstant.INIT_FAIL, "");
			}
			e.printStackTrace();
		}
	}

}
