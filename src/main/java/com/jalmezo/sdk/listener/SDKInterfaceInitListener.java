/*
 * Init callbacks for success, failure and an account switch with a type.
 */
package com.jalmezo.sdk.listener;

public interface SDKInterfaceInitListener {

	public void initSuccess(String msg);
	public void initFail(String msg);
	//登出
	public void switchAccount(int type, String message);
}
