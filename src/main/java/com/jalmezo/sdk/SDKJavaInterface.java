package com.jalmezo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalmezo.sdk.listener.SDKInterfaceExitListener;
import com.jalmezo.sdk.listener.SDKInterfaceInitListener;
import com.jalmezo.sdk.listener.SDKInterfaceLoginListener;
import com.jalmezo.sdk.listener.SDKInterfaceLogoutListener;
import com.jalmezo.sdk.listener.SDKInterfacePayListener;

/**
 * SDK接入时的总入口。此类封装了SDK接入时需要的所有接口，默认实现均为空。
 */
public abstract class SDKJavaInterface {

	/**
	 * SDK初始化
	 * @param listener
	 * @param application
	 * @param param
	 */
	public void SDKInit(SDKInterfaceInitListener listener,
			Application application,String param) {
	}

	/**
	 * SDK登录。
	 * @param listener
	 * @param activity
	 * @param param
	 */
	public void SDKLogin(SDKInterfaceLoginListener listener,
			Activity activity,String param) {
	}

	/**
	 * 通知SDK用户进入哪个服务器哪个角色。
	 * 
	 * @param activity
	 *            当前的activity
	 * @param param
	 *            参数字符串，由用户自行拼装。
	 */
	public void SDKEnterGameInfo(Activity activity, String param) {

	}

	/**
	 * 通知SDK用户登录后创建了一个新角色
	 * @param activity   当前的activity
	 * @param params  参数字符串，由用户自行拼装。
	 */
	public void SDKCreateRoleInfo(Activity activity , String params){
		
	}
	
	/**
	 * SDK账号退出
	 * 
	 * @param listener
	 * @param activity
	 * @param param
	 */
	public void SDKLogout(SDKInterfaceLogoutListener listener,
			Activity activity,String param) {
	}
	
	/**
	 * SDK支付。
	 * @param listener
	 * @param activity
	 * @param serverId
	 * @param gameId
	 * @param userId
	 * @param productId
	 * @param gameCustomInfo
	 * @param amount
	 * @param diamondAmounts
	 * @param sdkProductDes
	 * @param sdkProductName
	 * @param ext
	 */
	public void SDKPay(SDKInterfacePayListener listener, Activity activity,
			String serverId, String gameId, String userId,
			String productId,String gameCustomInfo,String amount,
			String diamondAmounts,String sdkProductDes,String sdkProductName,String ext){
		
	}
	
	/**
	 * Diamond operation hook. Like every method here it does nothing by default, so a call has
	 * effect only if the subclass overrides it. The param format is not defined in this class.
	 */
	public void SDKDiamondOperation(String param){
	}
	/**
	 * 金币、金条操作
	 * @param param
	 */
	public void SDKPropsOperation(String param){
	}
	
	/**
	 * 显示SDK相关的个人用户中心。用于切换账号、显示用户账号信息
	 * 
	 * @param activity
	 * @param param
	 */
	public void SDKUserCenter(Activity activity,String param) {
	}
	
	/**
	 * 调用SDK退出
	 * 
	 * @param listener
	 * @param activity
	 * @param params
	 */
	public void SDKExit(SDKInterfaceExitListener listener, Activity activity ,String params) {
		
	}

	
	/**
	 * Lifecycle forwards from the host Activity. Each default is empty, so a subclass overrides
	 * only the events its SDK needs.
	 */
	public void onCreate(Activity activity,String param) {
	}

	public void onRestart(Activity activity, String param) {

	}

	public void onStart(Activity activity,String param) {
	}

	public void onResume(Activity activity,String param) {
	}

	public void onPause(Activity activity,String param) {
	}

	public void onStop(Activity activity,String data) {
	}

	/**
	 * Unlike the other hooks, this receives only the activity and not the new Intent.
	 */
	public void onNewIntent(Activity activity) {
	}

	/**
	 * Receives every result the host activity gets, so an implementation must check requestCode to
	 * find its own requests.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	public void onDestroy(Activity activity) {
	}

}
