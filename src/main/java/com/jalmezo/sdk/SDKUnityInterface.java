package com.jalmezo.sdk;

import android.content.Intent;

import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Unity-facing counterpart of SDKJavaInterface. Results go back as messages to a named Unity
 * object and method (objectName, method) instead of Java listeners. Every method does nothing by
 * default.
 */
public abstract class SDKUnityInterface {

	/**
	 * SDK登录。
	 * @param objectName
	 * @param method
	 * @param param
	 */
	public void SDKLogin(String objectName, String method, String param) {
	}

	/**
	 * 通知SDK用户进入哪个服务器哪个角色。
	 * 
	 * @param params
	 *            参数字符串，由用户自行拼装。
	 */
	public void SDKEnterGameInfo(String params) {
	}

	/**
	 * 通知SDK用户登录后创建了一个新角色
	 * @param param  参数字符串，由用户自行拼装。
	 */
	public void SDKCreateRoleInfo(String param){
		
	}
	
	/**
	 * SDK账号退出
	 * 
	 * @param objectName
	 * @param method
	 * @param param
	 */
	public void SDKLogout(String objectName, String method, String param) {
	}
	
	/**
	 * SDK支付。
	 * @param objectName
	 * @param method
	 * @param serverId
	 * @param gameId
	 * @param userId
	 * @param productId
	 * @param gameCustomInfo
	 * @param amount
	 * @param diamondAmount
	 * @param sdkProductDes
	 * @param sdkProductName
	 * @param ext
	 */
	public void SDKPay(String objectName, String method, String serverId, String gameId,
			String userId, String productId, String gameCustomInfo, String amount,
			String diamondAmount, String sdkProductDes, String sdkProductName, String ext) {
		
	}
	
	/**
	 * 显示SDK相关的个人用户中心。用于切换账号、显示用户账号信息
	 * 
	 * @param objectName
	 * @param method
	 * @param param
	 */
	public void SDKUserCenter(String objectName, String method, String param) {
	}

	/**
	 * 调用SDK退出
	 * 
	 * @param objectName
	 * @param method
	 * @param param
	 */
	public void SDKExit(String objectName, String method, String param) {
	}

	/**
	 * 当sdk注销账号时，该接口的实现方接收sdk通知
	 * 
	 * @param object
	 * @param method
	 */
	public void SetSDKLogout(String object, String method) {

	}
	
	/**
	 * 钻石操作
	 * @param param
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
	 * These lifecycle hooks get no Activity, so an implementation has to keep its own reference.
	 */
	public void onRestart() {

	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {
	}

	public void onNewIntent() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	/**
	 * Delivers msg to method receiveMethod on Unity object objectName. The call is logged first so
	 * the exact payload appears in debug output.
	 */
	public static final void onDealFinish(String objectName, String receiveMethod, String msg){
		BaseSDKUtils.logD("onDealFinish:" + objectName + ";method:" + receiveMethod + ";msg:" + msg);
		UnityPlayer.UnitySendMessage(objectName, receiveMethod, msg);
	}

}
