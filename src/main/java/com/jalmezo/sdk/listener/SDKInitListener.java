/*
 * BaseListener extended with an extra callback for a logout outcome.
 */
package com.jalmezo.sdk.listener;

public interface SDKInitListener extends BaseListener{
    //登出
    public void onLogoutFinish(int code, String message);
}
