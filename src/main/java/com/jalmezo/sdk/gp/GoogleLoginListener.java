/*
 * Callback pair: signed-in email with access token, or failure.
 */
package com.jalmezo.sdk.gp;

public interface GoogleLoginListener {
	void onSuccess(String email, String token);
	void onFailed();
}
