package com.velvevo.thine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;

import com.jalmezo.sdk.Host;
import com.jalmezo.sdk.google.IabBroadcastReceiver;
import com.uu100.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host {

    @Test
    public void applicationInitsTheSdkAndTheActivitySetsUpBilling() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Host.waitFor(() -> ShadowLog.getLogsForTag("sdk_platform").stream()
                .anyMatch(item -> item.msg.equals("initSuccess code:message:{\"result\":1,\"message\":\"success\"}")));

        Host.waitFor(() -> StandInServer.received("/game/activation").size() > 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> {
            for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
                BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
                if (receiver instanceof IabBroadcastReceiver) {
                    return true;
                }
            }
            return false;
        });
    }
}
