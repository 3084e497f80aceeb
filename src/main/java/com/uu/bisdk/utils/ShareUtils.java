/*
 * Lazily created singleton that stores string and int values in the "uu_bi" SharedPreferences
 * file, opened from the caller's Context on first use and cached for all later calls.
 */
package com.uu.bisdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    private static ShareUtils instance = null;
    private SharedPreferences sharedPreferences;
    private final String SHARE_KEY = "uu_bi";

    private ShareUtils() {}

    public static ShareUtils getInstance() {
        if (instance == null)
            instance = new ShareUtils();
        return instance;
    }

    public void save(Context context, String key, String value) {
        if (sharedPreferences == null) {
            // Mode 0 is MODE_PRIVATE; once the handle is cached, Contexts passed to later calls
            // are not used to reopen the file.
            sharedPreferences = context.getSharedPreferences(SHARE_KEY, 0);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() returns before the disk write finishes, though reads through this handle see the
        // new value at once.
        editor.apply();
    }

    public void save(Context context, String key, int value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARE_KEY, 0);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public String getStringValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARE_KEY, 0);
        }

        // A missing key returns this default, so an absent entry and a stored empty or zero value
        // read alike.
        return sharedPreferences.getString(key, "");
    }

    public int getIntValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARE_KEY, 0);
        }

        return sharedPreferences.getInt(key, 0);
    }
}
