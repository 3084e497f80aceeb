/*
 * Callback contract: success and failure each carry an integer code and message.
 */
package com.jalmezo.sdk.listener;

public interface BaseListener {
    public void onSuccess(int code, String message);
    public void onFail(int code, String message);
}
