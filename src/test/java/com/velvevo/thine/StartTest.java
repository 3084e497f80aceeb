/*
 * Checks startup: the running application is MainApplication, whose SDK init eventually logs a
 * success reply under the sdk_platform tag, and the launched activity is MainActivity, which
 * registers an IabBroadcastReceiver.
 */
package com.velvevo.thine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalmezo.sdk.Host;
import com.jalmezo.sdk.google.IabBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the host creates MainApplication and launches MainActivity from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host {

    @Test
    public void applicationInitsTheSdkAndTheActivitySetsUpBilling() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The init result arrives asynchronously, so the test polls for the log line.
        waitFor(() -> logged("sdk_platform", "initSuccess code:message:{\"result\":1,\"message\":\"success\"}"));

        assertTrue(launch() instanceof MainActivity);
        // Any registered receiver of that type counts.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof IabBroadcastReceiver));
    }
}
