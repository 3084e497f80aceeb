// Stand-in for Google Play services' signed-in account (a sign-in service that can't be had here).
// No ID token or server auth code is requested by the app, so both are null, as they would be.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return null;
    }

    public String getServerAuthCode() {
        return null;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + email + "}";
    }
}
