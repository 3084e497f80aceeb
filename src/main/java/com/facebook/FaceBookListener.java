/*
 * Callback contract for login and share outcomes; success and failure carry a string, cancel
 * carries nothing.
 */
package com.facebook;

/**
 * Facebook回调函数
 */

public interface FaceBookListener {
    void onSuccess(String result);

    void onFail(String result);

    void onCancel();

}
