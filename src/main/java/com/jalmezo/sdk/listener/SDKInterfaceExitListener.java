/*
 * Exit callbacks; SDKExit forwards only exitSuccess results to Unity.
 */
package com.jalmezo.sdk.listener;

public interface SDKInterfaceExitListener {
    public void exitSuccess(String msg);
    public void exitFail(String msg);
}
