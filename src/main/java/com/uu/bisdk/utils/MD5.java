package com.uu.bisdk.utils;

/**
 * MD5 of the BI reports' FKEY, as lower-case hex.
 */
public class MD5 {

    public static String encode(String text) {
        return com.jalmezo.sdk.utils.MD5.getMD5(text);
    }
}
