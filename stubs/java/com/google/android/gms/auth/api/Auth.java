// Stand-in for Google Play services' sign-in API (a sign-in service that can't be had here). The
// sign-in screen is started for result by the app; the result Intent that the host delivers back
// signs in the account named by its "email" extra, and anything else, such as the
// empty result of a cancelled screen, fails with SIGN_IN_CANCELLED.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        public static final int SIGN_IN_CANCELLED = 12501;

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data != null && data.getStringExtra("email") != null) {
                GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("email"));
                return new GoogleSignInResult(account, new Status(0, "SUCCESS"));
            }
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "SIGN_IN_CANCELLED"));
        }

        public void signOut(GoogleApiClient client) {
        }
    }
}
