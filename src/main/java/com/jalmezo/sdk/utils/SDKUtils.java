/*
 * Static helpers for an Android login SDK: looking up app resources by name, reading key/value
 * settings from asset config files, finding a local IPv4 address, keeping a per-install ID in a
 * private file, and keeping login data. The login data lives in one SharedPreferences file named
 * by SDKConstant.SHAREDPREFERENCENAME, under keys such as loginType, state, userName, password and
 * passportName. loginSuccess reads the loginType written by saveLoginType, so that value should be
 * saved before it is called. loginSuccess and loginFail send JSON to
 * ExternalPlatformInerface.loginListener.
 */
package com.jalmezo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.jalmezo.sdk.platform.ExternalPlatformInerface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {

	/**
	 * getIdentifier returns 0 when the app package has no layout of that name, so callers get 0
	 * rather than an exception; the style and drawable lookups below behave the same way.
	 */
	public static int getResLayoutId(Context context, String layoutName) {
		Resources resources = context.getResources();
		String packgerName = context.getPackageName();
		int resId = resources.getIdentifier(layoutName, "layout",
				packgerName);
		return resId;
	}
	
	public static int getResStyleId(Context context, String styleName) {
		Resources resources = context.getResources();
		String packgerName = context.getPackageName();
		int resId = resources.getIdentifier(styleName, "style",
				packgerName);
		return resId;
	}

	public static int getDrawableId(Context context, String drawableName) {
		Resources resources = context.getResources();
		String packgerName = context.getPackageName();
		int resId = resources.getIdentifier(drawableName, "drawable",
				packgerName);
		return resId;
	}

	/**
	 * An unknown name gives resId 0, and getString(0) then throws Resources.NotFoundException,
	 * which is not caught here.
	 */
	public static String getStringValue(Context context, String stringName) {
		Resources resources = context.getResources();
		String packgerName = context.getPackageName();
		int resId = resources.getIdentifier(stringName, "string", packgerName);

		return resources.getString(resId);
	}
	
	public static String stringFilter(String str) throws PatternSyntaxException{
		//清除掉所有特殊字符
		String regEx="[^a-zA-Z0-9@_.-]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Returns the pixel size, not a resource id. A missing name makes getIdentifier return 0, and
	 * getDimensionPixelSize(0) throws; that exception is caught, so the result is 0.
	 */
	public static int getDimenValue(Context mContext, String dimenName) {
		int resId = 0;
		try {
			Resources resources = mContext.getResources();
			String packgerName = mContext.getPackageName();
			resId = resources.getDimensionPixelSize(resources.getIdentifier(
					dimenName, "dimen", packgerName));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return resId;
	}

	/**
	 * Reads the asset product_idlist.cfg in java.util.Properties format. It returns null when the
	 * file is missing or unreadable or the key is absent; try-with-resources closes the stream in
	 * every case.
	 */
	public static String getPropertiesProductInfo(Context context, String keyName) {
		Properties properties = new Properties();
		String keyValue = null;
		try (InputStream inputStream = context.getAssets().open("product_idlist.cfg")) {
			properties.load(inputStream);
			keyValue = properties.getProperty(keyName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return keyValue;
	}
	
	/**
	 * Works like getPropertiesProductInfo but reads the asset sdk_config.cfg.
	 */
	public static String getPropertiesParameter(Context context, String keyName) {
		Properties properties = new Properties();
		String keyValue = null;
		try (InputStream inputStream = context.getAssets().open("sdk_config.cfg")) {
			properties.load(inputStream);
			keyValue = properties.getProperty(keyName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return keyValue;
	}

	/**
	 * Returns the same value as getLocalIpAddress, including "" when no address is found.
	 */
	public static String getPhoneIp(Activity activity) {
		// Get Ip Addr
		return getLocalIpAddress();
	}

    private static String intToIp(int i)
    {
        return (i & 0xFF ) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "."  + ( i >> 24 & 0xFF) ;
    }
    
    /**
     * Goes through the interfaces and their addresses in enumeration order and returns the text of
     * the first non-loopback IPv4 address. It returns "" when there is none or when listing the
     * interfaces throws SocketException.
     */
    public static String getLocalIpAddress(){
        try {
        	for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        		NetworkInterface intf = en.nextElement();
        		for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address)
                    {
                        return inetAddress.getHostAddress();
                    }
        		}
            }
        } catch (SocketException ex) {
        	Log.e("here", ex.toString());
        }
        return "";
    }

    public static void SDKLog(String string) {
    	Log.d("sdk_platform", string);
	}

	/**
	 * Returns 0 both when no type has been stored and when reading the preferences throws.
	 */
	public static int getLoginType(Context activity) {
		SharedPreferences share;
		int state = 0;
		try {
			share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
			state = share.getInt("loginType", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * commit writes synchronously, so a later getLoginType call, such as the one in loginSuccess,
	 * sees the new value.
	 */
	public static void saveLoginType(Activity activity, int loginType, String... args) {
		SharedPreferences share;
		try {
			share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.putInt("loginType", loginType);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets to 0, the same default getLoginType returns, so a cleared type and a type never set
	 * look alike.
	 */
	public static void clearLoginType(Activity activity) {
        SharedPreferences share;
        
        try {
            share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putInt("loginType", 0);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

	/**
	 * Acts only when "result" is "1". Each entry in "value" with passportType "1" and state "0"
	 * has its passportName written to both userName and password, and passportName is set to "".
	 * With several matches the last one wins, because each commit overwrites the same keys. A
	 * missing "value" array or bad JSON is caught and nothing is saved.
	 */
	public static void saveHistoryAccount(Context activity, String obj) {
		try {
			JSONObject userInfoList = new JSONObject(obj);
			if(userInfoList.optString("result").equals("1"))
			{
				JSONArray userInfoLists = userInfoList.optJSONArray("value");
				int i = 0;
				SharedPreferences share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
				for(i = 0; i < userInfoLists.length(); i++)
				{
					userInfoList = userInfoLists.getJSONObject(i);
					if(userInfoList.optString("passportType").equals("1") && userInfoList.optString("state").equals("0"))//表示是游客账户
					{
						SharedPreferences.Editor edit = share.edit();
						edit.putString("userName", userInfoList.getString("passportName"));
						edit.putString("password", userInfoList.getString("passportName"));
						
						edit.putString("passportName", "");
						edit.commit();
					}
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/** 
     * 获取设备ID 
     *  
     * 首次调用时随机生成一个UUID并写入应用私有目录下的文件，之后从该文件读取。 
     *  
     * @return String (UUID) 
     */  
    public synchronized static String getDeviceID(Context context) {  
        // sID is a local variable, so each call reaches the file. The file is created on the first
        // call and only read after that. The method is synchronized on the class so that two first
        // calls cannot both create the file. Any I/O error is rethrown as RuntimeException.
        String sID = null;  
        String INSTALLATION = "INSTALLATION";
        if (sID == null) {  
            File installation = new File(context.getFilesDir(), INSTALLATION);  
            try {   
                if (!installation.exists())  
                    writeInstallationFile(context, installation); 
                sID = readInstallationFile(installation);  
            } catch (Exception e) {  
                throw new RuntimeException(e);  
            } 
        }  
        
        return sID;
    } 
    
    /**
     * Writes the string form of a newly generated random UUID using the platform default charset;
     * getDeviceID calls this only when the file does not exist.
     */
    private static void writeInstallationFile(Context context, File installation) throws IOException {  
        FileOutputStream out = new FileOutputStream(installation);  
        String id;
        String androidID = UUID.randomUUID().toString();
        SDKLog("writeInstallationFile androidID is:"+androidID);
		if (androidID == null) {
			id = UUID.randomUUID().toString();
		} else if ("9774d56d682e549c".equals(androidID)) {
			id = UUID.randomUUID().toString();
		} else {
			id = androidID;
		}
        out.write(id.getBytes());  
        out.close();  
    } 
    
    /**
     * Reads the whole file into a buffer sized to its length and decodes it with the default
     * charset, matching how it was written.
     */
    private static String readInstallationFile(File installation) throws IOException {  
        RandomAccessFile f = new RandomAccessFile(installation, "r");  
        byte[] bytes = new byte[(int) f.length()];  
        f.readFully(bytes);  
        f.close();  
        return new String(bytes);  
    }

    /**
     * Stores the name and ID in ExternalPlatformInerface's static fields, then builds a JSON
     * result of 1. The label comes first from the stored login type. Any type other than Google or
     * Facebook gets "random", and the passport ID and user name are also saved under the bind
     * keys. A loginType argument of 1 or 2 then replaces the label. For example, a stored Google
     * type with argument 1 reports "facebook". All exceptions are caught and printed.
     */
    public static void loginSuccess(Activity sdkPlatformActivity, String userName, String token, String passportId, int loginType) {
		ExternalPlatformInerface.userName = userName;
		ExternalPlatformInerface.passportName = passportId;
		try {
			JSONObject userInfo = new JSONObject();
			userInfo.put("result", 1);
			userInfo.put("token", token);
			userInfo.put("userId", passportId);
			if(SDKUtils.getLoginType(sdkPlatformActivity) == SDKConstant.GOOGLE_LOGIN)
			{
				userInfo.put("loginType", "google");
			}else if(SDKUtils.getLoginType(sdkPlatformActivity) == SDKConstant.FACEBOOK_LOGIN){
				userInfo.put("loginType", "facebook");
			}else{
				userInfo.put("loginType", "random");
				
				SharedPreferences share;
				share = sdkPlatformActivity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = share.edit();
				edit.putString("bindPassportName", passportId);
				edit.putString("bindPassportUserNAme", userName);
				edit.commit();
			}
			if(loginType == 1)
			{
				userInfo.put("loginType", "facebook");
			}else if(loginType == 2){
				userInfo.put("loginType", "google");
			}
			
			userInfo.put("extParamter", "");
			// With no listener registered the result is dropped, but the static fields above are
			// still set.
			if(ExternalPlatformInerface.loginListener != null)
			{
				ExternalPlatformInerface.loginListener.onSuccess(1, userInfo.toString());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
    
    /**
     * Sends result -1 with empty token and userId through onFail using code -1; it does nothing if
     * no listener is registered.
     */
    public static void loginFail() {
		try {
			JSONObject userInfo = new JSONObject();
			userInfo.put("result", -1);
			userInfo.put("token", "");
			userInfo.put("userId", "");
			userInfo.put("extParamter", "");
			if(ExternalPlatformInerface.loginListener != null)
			{
				ExternalPlatformInerface.loginListener.onFail(-1, userInfo.toString());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Saves the three values exactly as given, overwriting the keys that saveHistoryAccount also
     * writes.
     */
    public static void saveLoginAccount(Activity activity, String userName, String password, String passportName) {
		SharedPreferences share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("userName", userName);
		edit.putString("password", password);
		
		edit.putString("passportName", passportName);
		edit.commit();
		
    }

    public static void setLoginState(Activity activity, int state) 
	{
		SharedPreferences share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt("state", state);
		edit.commit();
	}

	/**
	 * Returns 0 when setLoginState has never been called.
	 */
	public static int getLoginState(Activity activity) 
	{
		SharedPreferences share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
		int state = share.getInt("state", 0);
		return state;
	}

    /**
     * Sets the keys to "" instead of removing them, so later reads get "" and not their default
     * values.
     */
    public static void deleteRandomAccount(Activity activity) {
		SharedPreferences share = activity.getSharedPreferences(SDKConstant.SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("userName", "");
		edit.putString("password", "");
		edit.putString("passportName", "");
		edit.commit();
    }

}
