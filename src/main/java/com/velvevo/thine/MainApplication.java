/*
 * Application class with multidex support that starts the SDK once when the process is created,
 * passing this application as context and an empty final argument.
 */
package com.velvevo.thine;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.jalmezo.sdk.implement.SDKExternalInterface;
import com.jalmezo.sdk.listener.SDKInterfaceInitListener;
import com.jalmezo.sdk.utils.SDKUtils;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("App", "MainApplication onCreate");
        Log.e("Unity", "MainApplication onCreate ******************************************************");

        Log.d("App", "SDKExternalInterface.getInstance().SDKInit");
        Log.e("Unity", "SDKExternalInterface.getInstance().SDKInit ******************************************************");

        // The listener only logs: init success and failure messages go to SDKUtils.SDKLog, and
        // switchAccount ignores its index and message.
        SDKExternalInterface.getInstance().SDKInit(new SDKInterfaceInitListener() {
            @Override
            public void initSuccess(String message) {
                SDKUtils.SDKLog("initSuccess code:message:" + message);
            }

            @Override
            public void initFail(String message) {
                SDKUtils.SDKLog("initFail code:message:" + message);
            }

            @Override
            public void switchAccount(int index, String message) {
                SDKUtils.SDKLog("switchAccount");
            }
        }, this, "");
    }
}
