package com.jalmezo.pay.implement;

import com.jalmezo.sdk.utils.MD5;

/**
 * MD5 signature of payment requests, as lower-case hex.
 */
public class SDKMD5 {

    public static String getMD5String(String text) {
        return MD5.getMD5(text);
    }
}
