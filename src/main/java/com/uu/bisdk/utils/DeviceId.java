package com.uu.bisdk.utils;

import android.content.Context;

import com.jalmezo.sdk.utils.BaseSDKUtils;

/**
 * The device id of BI reports: the SDK's own installation id.
 */
public class DeviceId {

    public static String getDeviceID(Context context) {
        return BaseSDKUtils.getDeviceID(context);
    }
}
