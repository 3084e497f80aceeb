/*
 * Thin pass-through to the shared GoogleLogin instance. init must run with the host Activity
 * before loginGP, and the host forwards onStop and onActivityResult so sign-in and consent results
 * reach GoogleLogin. release does nothing.
 */
package com.jalmezo.sdk.gp;

import android.app.Activity;
import android.content.Intent;

public class GoogleClient {
	private static GoogleClient mInstance = null;
	
	
	
	public static GoogleClient getInstance(){
		if(mInstance == null){
			mInstance = new GoogleClient();
		}
		return mInstance;
	}
	
	public void init(Activity context){		
		GoogleLogin.getInstance().init(context);
	}
	
	public void loginGP(GoogleLoginListener listener){
		GoogleLogin.getInstance().signIn(listener);
	}
	
	public void onStop(){
		GoogleLogin.getInstance().onStop();	
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public void release(){
		
	}
	
	public void onClearDefaultAccount(){
		GoogleLogin.getInstance().signOut();
	}
}
