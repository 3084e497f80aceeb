// Stand-in for Google Play services' call status (a sign-in service that can't be had here). No
// status here has a resolution screen.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return null;
    }

    public boolean hasResolution() {
        return false;
    }

    @Override
    public String toString() {
        return "Status{" + statusCode + ", " + statusMessage + "}";
    }
}
