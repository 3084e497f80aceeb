// Stand-in for the Unity engine's player (the host program), which can't be had here. It keeps the
// game's current activity and, in place of delivering a message to a Unity object, logs it under
// the tag "Unity" so a run can read what Unity would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
