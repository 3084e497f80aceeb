/*
 * Static helpers shared by the SDK: reading manifest meta-data and the sdk_config.cfg asset,
 * building small JSON result strings, logging under one tag, keeping a per-install device id in a
 * private file, and storing the activation flag in shared preferences. Most lookups catch their
 * own exceptions and fall back to an empty string, null or a default, so callers get a value
 * rather than an exception. getDeviceID instead wraps failures in a RuntimeException.
 * remberDeviceSet and isDeviceIdRem share one preferences file and key, where 1 means activated.
 */
package com.jalmezo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSDKUtils {
	
	/**
	 * 获取meta参数内容
	 */
	public static String getMetaParam(Context activity,String metaKey){
		// Stays "" when the package lookup fails, there is no meta-data, or the key is absent.
		// Non-string values come back through toString, so an integer 1001 gives "1001".
		String result = "";
		try {
			ApplicationInfo appInfo = activity.getApplicationContext().getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				Object metaInfo = appInfo.metaData.get(metaKey);
				if(metaInfo != null){
					result = metaInfo.toString();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 拼接json
     */
    public static String loginInfoToJson(String code,String uid,String token) {
        // Returns "" only if building the object throws. The three helpers below follow the same
        // pattern with the keys code and message.
        String resultJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            resultJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * 拼接init
     */
    public static String initInfoToJson(String code,String message) {
        String resultJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            resultJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * 拼接LogoutInfo
     */
    public static String logoutInfoToJson(String code,String message) {
        String resultJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            resultJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * 拼接PayInfo
     */
    public static String payInfoToJson(String code,String message) {
        String resultJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            resultJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }


    /**打印日志*/
    public static void logD(String msg){
        // Concatenating "" turns a null message into the text "null" before it reaches Log.d.
        Log.d("sdk_platform", msg+"");
    }

    /**
     * Name of the file under the app's private files directory that holds the device id.
     */
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Creates the id file on first use and reads it back on every call, so the same id is returned
     * until the app data is cleared. It is synchronized so that concurrent first calls do not both
     * write the file. Any IO failure becomes a RuntimeException.
     */
    public synchronized static String getDeviceID(Context context) {
        String sID = null;
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()){
                    writeInstallationFile(context,installation);
                }
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static void writeInstallationFile(Context context, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        String id;
        // A missing ANDROID_ID, or the single fixed value checked below, is replaced by a random
        // UUID, which the file then keeps stable across calls.
        if(android_id == null){
            id = UUID.randomUUID().toString();
        }else{
            if ("9774d56d682e549c".equals(android_id) ){
                id = UUID.randomUUID().toString();
            } else{
                id = android_id;
            }
        }
        out.write(id.getBytes());
        out.close();
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into one buffer sized from its length and decodes it with the
        // platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public void remeberDeviceId(Activity activity){

    }

    /**
     * Returns the package versionName rather than the integer version code, or null if the lookup
     * throws.
     */
    public static String getVersionCode(Context activity) {
        String verString=null;
        try {
            String pkName=activity.getPackageName();
            verString = activity.getPackageManager().getPackageInfo(pkName,0).versionName;
        } catch (Exception e) {

        }
        return verString;
    }

    public static void remberDeviceSet(Context activity,int type){
        SharedPreferences sharedPreferences = null;
        try{
            // Same file and key that isDeviceIdRem reads. commit writes synchronously, and its
            // boolean result is ignored.
            sharedPreferences = activity.getSharedPreferences("guanghu_sdk_cfg",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putInt("isRemberDeviceId",type);
            editor.commit();//提交修改
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断设备是否已经激活过了
     * 返回值为true 代表已经激活 ，，  false代表  没有激活
     */
    public static boolean isDeviceIdRem(Context activity){
        // Starts at 1, so if preferences cannot be read the device counts as activated and no
        // request is sent. An unset key reads as 0, so a fresh install returns false.
        int type = 1;
        try{
            SharedPreferences sharedPreferences =
                    activity.getSharedPreferences("guanghu_sdk_cfg",Context.MODE_PRIVATE);
            type =  sharedPreferences.getInt("isRemberDeviceId",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(type == 1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取sdk_config中配置参数
     */
    public static String getPropertiesParameter(Context context ,String itemName){
        // Stays null if the asset is missing or unreadable, or if the item is not in it.
        String serverUri = null;
        // The asset is opened and parsed again on every call, and try-with-resources closes the
        // stream even when loading fails.
        try (InputStream is = context.getAssets().open("sdk_config.cfg")) {
            Properties pro = new Properties();
            pro.load(is);
            //获取参数值
             serverUri = pro.getProperty(itemName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverUri;
    }
}
