/*
 * Extends Unity's player activity and passes each lifecycle step, new Intent and activity result
 * to the SDK's shared interface.
 */
package com.velvevo.thine;

import android.content.Intent;
import android.os.Bundle;

import com.jalmezo.sdk.implement.SDKExternalInterface;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player activity, with its lifecycle and results forwarded to the
 * SDK. onCreate sets up Google billing; onActivityResult carries sign-in, share and billing results.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the SDK gets an activity that is already set up.
        SDKExternalInterface.getInstance().onCreate(this, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKExternalInterface.getInstance().onResume(this, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKExternalInterface.getInstance().onPause(this, "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKExternalInterface.getInstance().onStop(this, "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKExternalInterface.getInstance().onNewIntent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, including ones for other request codes; the SDK picks out its
        // own sign-in, share and billing results.
        SDKExternalInterface.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The SDK is shut down before super.onDestroy, the reverse of the other steps, so it can
        // still use the live activity.
        SDKExternalInterface.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
