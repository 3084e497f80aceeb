/*
 * BaseListener subtype passed to bindThirdAccount by SDKBindAccount.
 */
package com.jalmezo.sdk.listener;

public interface SDKBindListener extends BaseListener{

}
