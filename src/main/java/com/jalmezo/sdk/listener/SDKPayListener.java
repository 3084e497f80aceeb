/*
 * BaseListener subtype that adds no methods beyond success and failure.
 */
package com.jalmezo.sdk.listener;

public interface SDKPayListener  extends BaseListener{

}
