/*
 * Asks for external storage write permission through MPermissions, tagging the request with the
 * fixed code below.
 */
package com.facebook;

import android.Manifest;
import android.app.Activity;

import com.zhy.m.permission.MPermissions;

/**
 * 权限处理
 */

public class PermissionUtils {


    //读取SD卡权限
    private static final int READ_WRITE_SDCARD = 0x01;

    public static void requestPermission(Activity activity) {
        String[] mPermissionStrings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        MPermissions.requestPermissions(activity, READ_WRITE_SDCARD, mPermissionStrings);

    }

}
