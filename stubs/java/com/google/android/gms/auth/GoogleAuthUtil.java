// Stand-in for Google Play services' GoogleAuthUtil (a sign-in service that can't be had here): it
// grants a new access token to any named Google account.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (!GOOGLE_ACCOUNT_TYPE.equals(account.type) || TextUtils.isEmpty(account.name)) {
            throw new GoogleAuthException("not a Google account: " + account);
        }
        return "ya29." + UUID.randomUUID().toString().replace("-", "");
    }
}
