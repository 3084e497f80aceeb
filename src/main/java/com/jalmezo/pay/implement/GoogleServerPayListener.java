/*
 * Callback for SDKHttpRequest: code 1 on success, -1 on failure.
 */
package com.jalmezo.pay.implement;

public interface GoogleServerPayListener {

    void onSuccess(int code, String result);

    void onFail(int code, String result);
}
