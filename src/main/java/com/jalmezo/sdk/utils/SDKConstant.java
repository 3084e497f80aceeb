/*
 * Holds SDK-wide result and login-type codes, the preferences file name and the app ID. Base URLs
 * are read through SDKUtils under the HTTP_URL and HTTP_STATE keys.
 */
package com.jalmezo.sdk.utils;

import android.content.Context;

public class SDKConstant {
    public static final int LOGIN_MAIN_ITEM = 7;
    public static final int LOGIN_MAIN_UI = 4;
    public static final int GOOGLE_LOGIN = 1;
    public static final int FACEBOOK_LOGIN = 2;
    public static final int REGISTER_LOGIN = 3;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = -1;
    public static final int LOGOUT_SUCCESS = 1;
    /**
     * SharedPreferences 文件名
     */
    public static String SHAREDPREFERENCENAME = "accountinfo";
    /**
     * Starts empty and is not final. It must be set before the requests that send or sign with it,
     * which is every request except the password change.
     */
    public static String AppId = "";


    public static String getUrl(Context activity) {
        return SDKUtils.getPropertiesParameter(activity, "HTTP_URL");
    }


    public static String getStateUrl(Context activity) {
        return SDKUtils.getPropertiesParameter(activity, "HTTP_STATE");
    }


}
