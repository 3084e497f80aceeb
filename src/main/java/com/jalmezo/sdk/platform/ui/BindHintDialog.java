/*
 * Shows a confirm/cancel prompt after a third-party account turns out to be bound already, with
 * the message picked by the static loginType that the caller sets before showing it. Confirming
 * saves that type as the login type and calls the game's logout listener with LOGOUT_SUCCESS;
 * cancelling only closes the dialog. It is a single instance that dismiss clears, so the next
 * getInstance builds a new dialog on the activity it is given.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.SDKConstant;
import com.jalmezo.sdk.utils.SDKUtils;

public class BindHintDialog extends Dialog implements android.view.View.OnClickListener {

	private static BindHintDialog mInstance = null;  // 单例
	/**
	 * Static so SDKFacebookBind can set it before getInstance; it is read when onCreate picks the
	 * message and again when confirm saves the login type.
	 */
	public static int loginType =0; //1:google登录、2:fb登录
	/**
	 * The activity the dialog was built with, used for string lookup and for saving the login
	 * type.
	 */
	Activity mActivity = null;
	/**
	 * 构造器
	 * @param activity
     */
	private BindHintDialog(Activity activity) {
		super(activity, SDKUtils.getResStyleId(activity, "sdkOverseaDialogStyle"));
		mActivity = activity;
	}

	/**
	 * 单例模式
	 * @param activity
	 * @return
     */
	public static BindHintDialog getInstance(Activity activity) {
		// An instance built earlier keeps its original activity until it is dismissed.
		if (null == mInstance) {
			mInstance = new BindHintDialog(activity);
		}
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Touching outside does nothing, so the user has to answer with a button.
		setCanceledOnTouchOutside(false);

		View bindHintView = LayoutInflater.from(getContext())  // 获取绑定界面布局
				.inflate(SDKUtils.getResLayoutId(getContext(), "bind_hint"), null);
		setContentView(bindHintView, new ViewGroup.LayoutParams(SDKUtils.getDimenValue
				(getContext(), "layout_dialog_width"), ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView loginHintOne = (TextView) bindHintView.findViewWithTag("bind_hint_one_text"); // 绑定提示信息

		// Values other than the Facebook and Google constants leave the layout's own text.
		if (loginType == SDKConstant.FACEBOOK_LOGIN) {  // Facebook账号
			loginHintOne.setText(SDKUtils.getStringValue(mActivity, "sdk_facebook_bind_info"));
		}else if(loginType == SDKConstant.GOOGLE_LOGIN) {  //google账号
			loginHintOne.setText(SDKUtils.getStringValue(mActivity, "sdk_google_bind_info"));
		}

		bindHintView.findViewWithTag("sdk_bind_confirm").setOnClickListener(this);
		bindHintView.findViewWithTag("sdk_bind_cancel").setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by their view tags, not by ids.
		if (v.getTag().equals("sdk_bind_confirm")) {  // 确定按钮

			// Saved before the listener runs, so anything the listener starts already sees the new
			// login type.
			SDKUtils.saveLoginType(mActivity, loginType);  // 保存登录类型
			if(ExternalPlatformInerface.logoutListener != null){
				ExternalPlatformInerface.logoutListener.onSuccess(SDKConstant.LOGOUT_SUCCESS,"success"); //通过退出登录回调新的账号登录
			}
			this.dismiss();
		} else if (v.getTag().equals("sdk_bind_cancel")) { // 返回按钮
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the single instance here also covers the dismiss call made from
		// SDKActivity.onDestroy.
		if (null != mInstance) {
			mInstance = null;
		}
	}
}
