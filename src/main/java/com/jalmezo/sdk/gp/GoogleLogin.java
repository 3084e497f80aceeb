/*
 * Signs a player in with Google and turns the signed-in account into an OAuth access token for its
 * email. init builds a client for Games and Google sign-in, and signIn opens the sign-in screen.
 * The host must forward onActivityResult so the result reaches handleGoogleLoginResult, which
 * fetches the token on a background thread and reports either email and token or a failure to the
 * listener. If the token needs user consent, the consent screen opens and its result replays the
 * stored sign-in result. One shared instance holds the Activity, client, listener and last result,
 * so init must come before signIn.
 */
package com.jalmezo.sdk.gp;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.IOException;

public class GoogleLogin implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{
	private static GoogleLogin mInstance = null;
	String TAG = "test_google";
	/**
	 * Request code of the sign-in intent. The consent intent from UserRecoverableAuthException has
	 * its own, because its result carries no sign-in result; both come back through onActivityResult.
	 */
	final int GOOGLE_LOGIN_BACK = 1001;
	final int GOOGLE_AUTH_BACK = 1002;
	private GoogleSignInResult signInResult;
	private GoogleLoginListener listener;
	private Activity context;
	public GoogleApiClient mGoogleApiClient;
	private String request_scope_email = "https://www.googleapis.com/auth/userinfo.email";
	/**
	 * With one scope this is "oauth2:" followed by the email scope; further scopes would follow
	 * the prefix, separated by spaces.
	 */
	private String scope = "oauth2:" + TextUtils.join(" ",new String[]{request_scope_email});
	
	public static GoogleLogin getInstance(){
		if(mInstance == null){
			mInstance = new GoogleLogin();
		}
		return mInstance;
	}
	
	public void init(Activity context){
		this.context = context;
		mGoogleApiClient = buildGoogleApiClient(context, false);
	}
	
	
	/**
	 * The listener is kept for the whole flow, including a later consent round; a second call
	 * replaces it.
	 */
	public void signIn(GoogleLoginListener listener){
		this.listener = listener;
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		context.startActivityForResult(signInIntent, GOOGLE_LOGIN_BACK);
	}
	
	private GoogleApiClient buildGoogleApiClient(Activity activity, boolean debugging) {
		// Games default options plus email and id, so a successful result carries the email that
		// getToken needs.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
		.requestEmail()
		.requestId()
		.build();
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
				activity)
				.addApi(Games.API)
				.addApi(Auth.GOOGLE_SIGN_IN_API,gso)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this);
		mGoogleApiClient = builder.build();
		return mGoogleApiClient;
	}
	
	
	/**
	 * Signs out of both Games and Google sign-in, but only while the Games API is connected; init
	 * must have run first.
	 */
	public void onStop(){
		if (mGoogleApiClient.hasConnectedApi(Games.API)) {
			Games.signOut(mGoogleApiClient);
			Auth.GoogleSignInApi.signOut(mGoogleApiClient);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.d(TAG, "onActivityResult resultCode:" + resultCode);
		Log.d(TAG, "onActivityResult requestCode:" + requestCode);
		// Other request codes are ignored.
		if(requestCode == GOOGLE_LOGIN_BACK){
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleGoogleLoginResult(result);
		}else if(requestCode == GOOGLE_AUTH_BACK){
			// After consent the token is fetched again for the signed-in account.
			if(resultCode == Activity.RESULT_OK){
				handleGoogleLoginResult(signInResult);
			}else{
				// Consent declined or cancelled ends the flow with onFailed.
				listener.onFailed();
			}
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "onConnectionFailed");
	}
	
	private void handleGoogleLoginResult(GoogleSignInResult result){
		if(result == null){
			Log.d(TAG, "handleGoogleLoginResult result is null");
			return;
		}
		// Stored before the success check so a GOOGLE_AUTH_BACK result can replay it.
		signInResult = result;
		Log.d(TAG, "result.isSuccess()" + result.isSuccess());	
		Log.d(TAG, "result.getStatus()" + result.getStatus());	
		Log.d(TAG, "result.getStatus().getStatusCode():" + result.getStatus().getStatusCode());
		Log.d(TAG, "result.getStatus().getStatusMessage():" + result.getStatus().getStatusMessage());
		Log.d(TAG, "result.getStatus().getResolution():" + result.getStatus().getResolution());
		Log.d(TAG, "result.getStatus().hasResolution():" + result.getStatus().hasResolution());
		Log.d(TAG, "result.getSignInAccount():" + result.getSignInAccount());
		if(result.isSuccess()){			
			GoogleSignInAccount acct = result.getSignInAccount();
			// Only the presence of the id token and server auth code is logged; the token request
			// uses the email alone.
			String serverAuthCode = acct.getServerAuthCode();
			final String idtoken = acct.getIdToken();
			final String email = acct.getEmail();
			Log.d(TAG, "onActivityResult email:" + email);
			Log.d(TAG, "onActivityResult idtoken present:" + !TextUtils.isEmpty(idtoken));
			Log.d(TAG, "onActivityResult serverAuthCode present:" + !TextUtils.isEmpty(serverAuthCode));
			
			// 后台换取access token，结果在onPostExecute中回调给listener
			AsyncTask<String, Void, Object> at = new AsyncTask<String, Void, Object>(){  
				  
			    // Null means the consent screen was started and its result answers the listener.
			    // Otherwise onPostExecute decides from email and token alone.
			    protected Boolean doInBackground(String... params) {  
			    	try {
			    			Log.d(TAG, "scope:" + scope);

							// Blocking network call, so it runs in doInBackground; the account is
							// named by the signed-in email.
							token = GoogleAuthUtil.getToken(context,
							                                new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE),
							                                scope);
							
							Log.d(TAG, "access_token present:" + !TextUtils.isEmpty(token));
			    			return true;
			    		} catch (final UserRecoverableAuthException userAuthEx) {
			    			Log.d(TAG, userAuthEx.toString());
			    			userAuthEx.printStackTrace();                    
			    			// startActivityForResult is posted to the UI thread because this code
			    			// runs on the background thread.
			    			context.runOnUiThread(new Runnable(){
								@Override
								public void run() {		
									context.startActivityForResult(userAuthEx.getIntent(),GOOGLE_AUTH_BACK);
								}
			    			});
			    			return null;
			    			
			     
			    		} catch (IOException transientEx) {
			    			transientEx.printStackTrace();
			    			// network or server error, the call is expected to succeed if you try again later.
			    			
			    		} catch (GoogleAuthException authEx) {
			    			authEx.printStackTrace();
			    			// Failure. The call is not expected to ever succeed so it should not be
			    			// retried.
			    			
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		} 
			    	// IO, auth and other errors all land here with token still null, and
			    	// onPostExecute treats false like true, so this ends in onFailed.
			    	return false;
			    } 
			    
			    // Written in doInBackground and read in onPostExecute; each task has its own, so
			    // the retry after consent starts with null.
			    String token = null;
			    protected void onPostExecute(Object result) { 
					if(result == null){
						return;
					}
					// Success needs both a non-empty email and a non-empty token. Anything else,
					// including every other failed getToken, calls onFailed.
					if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(token)){
						listener.onSuccess(email, token);
					}else{
						listener.onFailed();
					}
			    } 
			    
			    // When the task is cancelled, onPostExecute does not run, so the listener gets no
			    // callback and the client is disconnected.
			    protected void onCancelled(){
			    	super.onCancelled();
			    	mGoogleApiClient.disconnect();
			    }
			}; 
			// doInBackground ignores its argument.
			at.execute("");
			
	
		}else {
			// A failed or cancelled sign-in reports onFailed if a listener was set.
			if(listener!=null){
				listener.onFailed();
			}
		}
		
	}
	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected");
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended");
		// Reopens the sign-in screen with the same request code, so its result goes through the
		// normal path and reaches the listener from the last signIn.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		context.startActivityForResult(signInIntent, GOOGLE_LOGIN_BACK);
	}
	
	public void signOut(){
		Log.d(TAG, "signOut");
		// Signs out of Games and disconnects, without the Google sign-in signOut that onStop also
		// does; the null check lets this run before init.
		if (mGoogleApiClient != null && mGoogleApiClient.hasConnectedApi(Games.API)) {
			Games.signOut(mGoogleApiClient);			
			mGoogleApiClient.disconnect();
		}
	}
}
