// Stand-in for the Facebook SDK's LoginManager (a sign-in service that can't be had here). It
// starts the Facebook sign-in screen for result from the given activity; the result that the host
// delivers back through the app's onActivityResult decides: RESULT_OK with the extras "id" and
// "name" signs that user in, RESULT_CANCELED cancels, anything else fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
                String id = data.getStringExtra("id");
                AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
                // the profile arrives after the login, as it is fetched separately
                Profile.setCurrentProfile(new Profile(id, data.getStringExtra("name")));
            } else {
                callback.onError(new FacebookException("Facebook sign-in failed"));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
