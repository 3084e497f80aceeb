/*
 * Login callbacks; SDKLogin sends either message unchanged to onDealFinish.
 */
package com.jalmezo.sdk.listener;

public interface SDKInterfaceLoginListener {
    public void loginSuccess(String msg);
    public void loginFail(String msg);
}
