/*
 * Callback contract with a success message and an argument-free failure.
 */
package com.uu.bisdk.listener;

public interface BICallbackListener {
    /**
     * 成功后的数据交互
     */
    void onSuccess(String msg);

    /**
     * 失败后的数据交互
     */
    void onFail();
}
