/*
 * Caller callbacks for GooglePay: onSuccess receives "1", onFailed receives -1.
 */
package com.jalmezo.pay.implement;

public interface GooglePayListener {

    void onSuccess(String info);

    void onFailed(int code);

    void onCancel(String result);
}
