/*
 * A dialog that offers Google, Facebook and register login, with service and privacy terms shown
 * in an embedded WebView panel. getInstance keeps one dialog, bound to the activity from the first
 * call, until dismiss clears it; the login classes call getInstance(activity).dismiss() when a
 * manual login succeeds. onCreate inflates the layout and finds its views by tag, and onClick uses
 * the same tags to pick an action. Closing the dialog also closes RandomLoginHint and finishes the
 * host activity, and it tells the game the login failed unless LOGIN_STATE is 1.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.SDKUtils;

public class SDKLoginMain extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * While set, getInstance returns this dialog even when given a different activity; dismiss
	 * resets it to null.
	 */
	private static SDKLoginMain mInstance = null;
	private Activity mActivity = null;

	CheckBox serviceCheckBox = null;
	CheckBox protectCheckBox = null;
	WebView itemWebVew = null;
	RelativeLayout relativeLayout = null;
	ImageButton closeBtn = null;

	/**
	 * Private, so dialogs are only built through getInstance; the dialog theme is looked up by
	 * name as a style resource.
	 */
	private SDKLoginMain(Activity activity) {
		super(activity, SDKUtils.getResStyleId(activity,
				"sdkOverseaDialogStyle"));
		mActivity = activity;
	}

	public static SDKLoginMain getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new SDKLoginMain(activity);
		}

		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Views are looked up by tag, not id, so the layout's tags must match the strings used
		// here and in onClick.
		View view = LayoutInflater.from(getContext()).inflate(
				SDKUtils.getResLayoutId(getContext(), "sdk_login_main"), null);

		// Width and height both come from dimension resources looked up by name.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				SDKUtils.getDimenValue(getContext(), "layout_dialog_width"),
				SDKUtils.getDimenValue(getContext(),
						"layout_login_main_dialog_height"));

		setContentView(view, layoutParams);

		closeBtn = (ImageButton) view.findViewWithTag("sdk_close_btn");
		view.findViewWithTag("sdk_google_login").setOnClickListener(this);
		view.findViewWithTag("sdk_facebook_login").setOnClickListener(this);
		view.findViewWithTag("sdk_register_login").setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		view.findViewWithTag("sdk_service_check").setOnClickListener(this);
		view.findViewWithTag("sdk_protect_check").setOnClickListener(this);

		itemWebVew = (WebView) view.findViewWithTag("item_show_webview");
		serviceCheckBox = (CheckBox) view.findViewWithTag("sdk_service_item");
		protectCheckBox = (CheckBox) view.findViewWithTag("sdk_protect_item");
		relativeLayout = (RelativeLayout) view.findViewWithTag("sdk_item_webview");

		// a previous login already accepted the terms
		if (SDKUtils.getLoginType(mActivity) != 0) {
			serviceCheckBox.setChecked(true);
			protectCheckBox.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		// Each view given this listener was found by its tag, so getTag is non-null here, and the
		// tag alone picks the branch.
		if (v.getTag().equals("sdk_google_login")) {

			// false marks a manual login, so success dismisses this dialog.
			SDKGoogleLogin.getInstance().sdkGoogleLogin(mActivity, false);
		} else if (v.getTag().equals("sdk_facebook_login")) {

			SDKFacebookLogin.getInstance().sdkFacebookLogin(mActivity, false);
		} else if (v.getTag().equals("sdk_close_btn")) {
			// The close button first hides an open terms panel and closes the dialog only when no
			// panel is showing; it is hidden either way until a terms check shows it again.
			if (relativeLayout.getVisibility() == View.VISIBLE) {
				relativeLayout.setVisibility(View.GONE);
			} else {
				dismiss();
			}
			closeBtn.setVisibility(View.GONE);
		} else if (v.getTag().equals("sdk_register_login")) {
			RandomLoginHint.getInstance(mActivity).show();
		} else if (v.getTag().equals("sdk_protect_check")) {
			closeBtn.setVisibility(View.VISIBLE);
			// The privacy terms URL is read from the SDK properties under "private_item".
			showRegulations(
					itemWebVew,
					SDKUtils.getPropertiesParameter(getContext(),
							"private_item"));
			relativeLayout.setVisibility(View.VISIBLE);
		} else if (v.getTag().equals("sdk_service_check")) {
			closeBtn.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.VISIBLE);
			// The service terms URL comes from the "service_item" property.
			showRegulations(itemWebVew,
					SDKUtils.getPropertiesParameter(getContext(),
							"service_item"));
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Wrapped so that a failure closing the hint does not stop the activity from finishing or
		// the reset below.
		try {
			RandomLoginHint.getInstance(mActivity).dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// dismiss finishes the host activity, so the login screen ends along with the dialog.
		if (mActivity != null)
			mActivity.finish();
		// Cleared so that the next getInstance builds a new dialog for the next activity.
		mInstance = null;
		// Closing without a completed login, for example by the close button, reports loginFail to
		// the game.
		if (ExternalPlatformInerface.LOGIN_STATE != 1) {
			SDKUtils.loginFail();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a terms panel is open, the back key only hides it and consumes the event.
		if (relativeLayout.getVisibility() == View.VISIBLE) {
			relativeLayout.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Sets the WebView to UTF-8 text, no zoom and smaller text, then loads the URL; a load
	 * exception is only printed.
	 */
	private void showRegulations(WebView webView, String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(false);
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
