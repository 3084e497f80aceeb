// Stand-in for Google Play Games services (a sign-in service that can't be had here).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {

    public static final Object API = "Games.API";

    public static void signOut(GoogleApiClient client) {
    }
}
