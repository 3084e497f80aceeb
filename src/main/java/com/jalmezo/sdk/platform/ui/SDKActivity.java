/*
 * Hosts the SDK's login dialogs: it reads the ui_type int extra and shows the terms dialog for
 * LOGIN_MAIN_ITEM, or the main login dialog for any other value or when the extra is missing. It
 * passes activity results to ExternalPlatformInerface for the Facebook and Google clients, and on
 * destroy it dismisses four singleton dialogs.
 */
package com.jalmezo.sdk.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.jalmezo.sdk.platform.ExternalPlatformInerface;
import com.jalmezo.sdk.utils.SDKConstant;

public class SDKActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initView();
	}

	/**
	 * API levels 14 to 19 get Holo, 21 and above get Material, and API 20 matches neither branch,
	 * so the theme stays as it was.
	 */
	private void setAppTheame()
	{
		int sdkInt = Build.VERSION.SDK_INT;
		System.out.println("sdkInt" + sdkInt);
		if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& sdkInt <= Build.VERSION_CODES.KITKAT)
		{ // android4.0----android4.4
			System.out
					.println("sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH&& sdkInt <= Build.VERSION_CODES.KITKAT");
			setTheme(android.R.style.Theme_Holo);
		} else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP)
		{ // 5.0及以上

			System.out
					.println("sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH&& sdkInt <= Build.VERSION_CODES.KITKAT");
			setTheme(android.R.style.Theme_Material);
		}
	}

	public void initView()
	{
		Intent intent = getIntent();
		// A missing extra reads as 0 and therefore opens the main login dialog.
		int ui_type = intent.getIntExtra("ui_type", 0);
		if (ui_type==SDKConstant.LOGIN_MAIN_ITEM) {
			ItemDialog.getInstance(this).show();
		}else {
			SDKLoginMain.getInstance(this).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Needed so that Facebook and Google sign-ins started from this activity's dialogs receive
		// their results.
		ExternalPlatformInerface.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Each dismiss also clears that dialog's single instance; any exception is printed so
		// destruction finishes.
		try {
			SDKLoginMain.getInstance(this).dismiss();
			ItemDialog.getInstance(this).dismiss();
			RandomLoginHint.getInstance(this).dismiss();
			BindHintDialog.getInstance(this).dismiss();
		} catch (Exception e) {
	        e.printStackTrace();
		}

	}
}
