/*
 * BaseListener subtype that SetSDKLogout registers through setLogoutListener.
 */
package com.jalmezo.sdk.listener;

public interface SDKLogoutListener extends BaseListener{

}
