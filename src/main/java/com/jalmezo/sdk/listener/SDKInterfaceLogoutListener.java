/*
 * Logout callbacks; SDKLogout sends either message unchanged to onDealFinish.
 */
package com.jalmezo.sdk.listener;

public interface SDKInterfaceLogoutListener {
    public void logoutSuccess(String msg);
    public void logoutFail(String msg);
}
