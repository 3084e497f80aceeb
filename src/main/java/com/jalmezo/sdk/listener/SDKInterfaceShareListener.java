/*
 * Share callbacks carrying one string message for success or for failure.
 */
package com.jalmezo.sdk.listener;

public interface SDKInterfaceShareListener {
    public void shareSuccess(String msg);
    public void shareFail(String msg);
}
