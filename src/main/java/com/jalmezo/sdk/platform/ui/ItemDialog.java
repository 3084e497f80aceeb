/*
 * Shows the service and privacy terms in two WebViews, each with a checkbox, and moves on to the
 * SDKLoginMain dialog as soon as both boxes are checked. The term URLs come from the properties
 * keys service_item and private_item. Closing it in any other way finishes the host activity and
 * reports a login failure unless LOGIN_STATE is already 1. Like the other SDK dialogs it is a
 * single instance that dismiss clears.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.SDKUtils;

/**
 * 显示条款
 */
public class ItemDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

	private static ItemDialog mInstance = null;
	/**
	 * Both checkboxes are set in onCreate; onCheckedChanged and dismiss read them to tell
	 * acceptance apart from closing the dialog.
	 */
	private CheckBox serviceCheckBox = null;
	private CheckBox protectCheckBox = null;
	private Activity mActivity = null;

	private ItemDialog(Activity activity) {
		super(activity, SDKUtils.getResStyleId(activity, "sdkOverseaDialogStyle"));
		mActivity = activity;
	}

	public static ItemDialog getInstance(Activity activity) {
		if (null == mInstance) {
			mInstance = new ItemDialog(activity);
		}
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Touching outside does not close it, so only accepting or pressing back ends the dialog.
		setCanceledOnTouchOutside(false);

		View view = LayoutInflater.from(getContext()).inflate(SDKUtils.getResLayoutId(getContext(), "item_webview"), null);
		// Both the width and the fixed height come from dimension resources.
		setContentView(view, new ViewGroup.LayoutParams(SDKUtils.getDimenValue
				(getContext(), "layout_dialog_width"), SDKUtils.getDimenValue(getContext(),"layout_login_item_dialog")));
		serviceCheckBox = (CheckBox) view.findViewWithTag("sdk_service_item");
		protectCheckBox = (CheckBox) view.findViewWithTag("sdk_protect_item");

		serviceCheckBox.setOnCheckedChangeListener(this);
		protectCheckBox.setOnCheckedChangeListener(this);

		WebView serviceItem = (WebView) view.findViewWithTag("item_service_webview");
		WebView protectItem = (WebView) view.findViewWithTag("item_protect_webview");

		showRegulations(serviceItem, SDKUtils.getPropertiesParameter(getContext(), "service_item"));
		showRegulations(protectItem, SDKUtils.getPropertiesParameter(getContext(), "private_item"));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 两项条款都勾选后进入登录界面
		if (serviceCheckBox.isChecked() && protectCheckBox.isChecked()) {
			// dismiss runs while both boxes are checked, so it neither finishes the activity nor
			// reports failure; the login dialog then opens on the same activity.
			this.dismiss();
			SDKLoginMain.getInstance(mActivity).show();
		}
	}
	/**
	 * Loads the given URL with UTF-8 as the fallback text encoding, zoom disabled and smaller
	 * text; an exception from loadUrl is printed and the view is left as it is.
	 */
	private void showRegulations(WebView wv,String url){
		WebSettings webSettings = wv.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(false); //不支持缩放
		webSettings.setTextSize( WebSettings.TextSize.SMALLER);
		try {
			wv.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Finishes the host activity, such as SDKActivity, whenever the terms were not both
		// accepted, for example on a back press.
		if (null != mActivity) {
			if (!serviceCheckBox.isChecked() || !protectCheckBox.isChecked()) {
				mActivity.finish();
			}
		}
		if (null != mInstance) {
			mInstance = null;
		}
		// Accepted terms go on to the login dialog, which answers the game itself.
		if(ExternalPlatformInerface.LOGIN_STATE != 1 && (!serviceCheckBox.isChecked() || !protectCheckBox.isChecked())){
			// For example, a back press with one box checked and LOGIN_STATE 0 finishes the
			// activity and calls SDKUtils.loginFail.
			SDKUtils.loginFail();
		}
	}
}
