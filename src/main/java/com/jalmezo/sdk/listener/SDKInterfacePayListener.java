/*
 * Pay callbacks; SDKPay sends either message unchanged to onDealFinish.
 */
package com.jalmezo.sdk.listener;

public interface SDKInterfacePayListener {
    public void paySuccess(String msg);
    public void payFail(String msg);
}
