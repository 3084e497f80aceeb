/*
 * BaseListener subtype that adds no methods of its own.
 */
package com.jalmezo.sdk.listener;

public interface SDKLoginListener extends BaseListener{

}
