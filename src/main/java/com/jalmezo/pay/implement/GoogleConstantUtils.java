/*
 * Static helpers shared by the payment classes: a tagged debug log, lookup of keys in the assets
 * properties file google_pay.cfg, resource id lookup by name, and reading application meta-data
 * from the manifest.
 */
package com.jalmezo.pay.implement;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class GoogleConstantUtils {

    public final static String PRE_PAY_URL = "https://billing.example/eChargingSystem/chargeOrder.do";
    public final static String CONSUME_URL = "https://billing.example/eChargingSystem/chargeByGoogle.do";

    /**
     * SDK Log
     */
    public static void SDKLog(String sdkString) {
        // Every SDK message is logged at debug level under the one tag "pay_sdk", so filtering on
        // that tag shows the whole payment trace.
        Log.d("pay_sdk", sdkString);
    }

    /**
     * 获取配置文件参数
     */
    public static String getProperties(Context context, String propertiesKey) {
        // The file is opened and parsed again on each call, and nothing is cached; a missing file,
        // an IO error or an absent key all return null.
        String uid = null;
        try (InputStream is = context.getAssets().open("google_pay.cfg")) {
            Properties prop = new Properties();
            prop.load(is);
            uid = prop.getProperty(propertiesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    public static int getResourceId(Activity activity, String name, String defType) {
        // getIdentifier returns 0 when no resource has that name and type, and passing 0 to
        // getString then throws.
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    public static String getMetaParam(Context activity, String key) {
        // Returns "" when there is no meta-data bundle, the key is absent or the lookup throws;
        // values that are not strings come back through toString, so a numeric 123 becomes "123".
        String value = "";
        try {
            ApplicationInfo appInfo = activity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object metaValue = appInfo.metaData.get(key);
                if (metaValue != null) value = metaValue.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
