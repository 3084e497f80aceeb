// Stand-in for Google Play services' connection result (a sign-in service that can't be had here).
package com.google.android.gms.common;

public class ConnectionResult {
}
