package com.uu.bisdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.jalmezo.sdk.utils.SDKUtils;
import com.uu.bisdk.listener.BICallbackListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolUtils {

    /**
     * The device's own IPv4 address on its network; onFail when it has none. No outside service
     * is asked.
     */
    public static void GetNetIp(BICallbackListener listener) {
        String ip = SDKUtils.getLocalIpAddress();
        if (TextUtils.isEmpty(ip)) {
            listener.onFail();
        } else {
            listener.onSuccess(ip);
        }
    }

    public static String getVerName(Context context) {
        return BaseSDKUtils.getVersionCode(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Today's date as yyyy-MM-dd, the date part of FKEY. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static void UULog(String msg) {
        Log.d("uu_bisdk", msg);
    }
}
