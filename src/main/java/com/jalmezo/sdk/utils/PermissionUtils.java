/*
 * Asks the user for external-storage write access through MPermissions, tagging the request with
 * code 1 so its result can be matched.
 */
package com.jalmezo.sdk.utils;

import android.Manifest;
import android.app.Activity;

import com.zhy.m.permission.MPermissions;

public class PermissionUtils {
    /**
     * 请求外部储存的权限
     */
    private static final int READ_WRITE_SDCARD = 1;


    public static void requestPermission(Activity activity) {
        MPermissions.requestPermissions(activity, READ_WRITE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
