/*
 * Single callback that receives one string message when an operation finishes.
 */
package com.jalmezo.sdk.listener;

public interface SDKInterfaceBindListener {
    public void onFinish(String msg);
}
