// Stand-in for the Unity engine's player activity (the host program), which can't be had here. It
// only makes itself UnityPlayer.currentActivity, as Unity's does; nothing is rendered.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
