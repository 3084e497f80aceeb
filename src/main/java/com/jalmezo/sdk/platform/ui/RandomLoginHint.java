/*
 * On confirm, it reads the saved user name, password and state from the SDK's SharedPreferences
 * and logs in with them, or starts a new registration when either string is empty, closing the
 * dialog in both cases; cancel only closes it. The two hint TextViews are looked up in onCreate
 * and kept in package-visible fields, and this class never sets their text. It is a single
 * instance that dismiss clears.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

/**
 * 显示账号密码
 */
public class RandomLoginHint extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Cleared in dismiss, so the next getInstance builds a new dialog.
	 */
	private static RandomLoginHint mInstance = null;
	private Activity mActivity = null;
	/**
	 * Null until onCreate has run.
	 */
	TextView loginHintOne = null;
	TextView loginHintTwo = null;
	
	private RandomLoginHint(Activity activity) {
		super(activity, SDKUtils.getResStyleId(activity, "sdkOverseaDialogStyle"));
		mActivity = activity;
	}
	
	public static RandomLoginHint getInstance(Activity activity){
		if (null == mInstance) {
			mInstance  = new RandomLoginHint(activity);
		}
		return mInstance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as Dialog requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View loginHintView = LayoutInflater.from(getContext()).inflate(SDKUtils.getResLayoutId(getContext(), "login_hint"), null);
		setContentView(loginHintView, new ViewGroup.LayoutParams(SDKUtils.getDimenValue
                (getContext(), "layout_login_hint_dialog"), ViewGroup.LayoutParams.WRAP_CONTENT));
		
		loginHintView.findViewWithTag("sdk_random_login_cancel").setOnClickListener(this);
		loginHintView.findViewWithTag("sdk_random_login_confirm").setOnClickListener(this);
		
		loginHintOne = (TextView) loginHintView.findViewWithTag("login_hint_one_text_2");
		loginHintTwo = (TextView) loginHintView.findViewWithTag("login_hint_one_text_3");
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by their view tags.
		if (v.getTag().equals("sdk_random_login_confirm")) {
			// 重新登录
			SharedPreferences mPreference = mActivity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, 0);
			String username = mPreference.getString("userName","");
			String password=mPreference.getString("password","");
			int state = mPreference.getInt("state",0);
			// Both values must be present; for example, a saved user name with an empty password
			// leads to registration.
			if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)) {
				// Passes false where ExternalPlatformInerface.login passes true in the same call.
				SDKRegisterAccountLogin.getInstance().sdkRegisterAccountLogin(mActivity, username, password, false, state);
				this.dismiss();
			}else {
				SDKRegisterAccountLogin.getInstance().sdkRegister(mActivity);
				this.dismiss();
			}
			
		}else if (v.getTag().equals("sdk_random_login_cancel")) {
			this.dismiss();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clears the single instance so a later getInstance starts fresh.
		if (null != mInstance) {
			mInstance = null;
		}
	}

}
