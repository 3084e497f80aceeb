/*
 * Sends each of the ten BI report types once and checks that every one reaches its own
 * /bi/<name>.do path with an FKEY field, and that each reply is handed to the listener. The
 * reports complete asynchronously, so the test waits until all ten callbacks have fired before
 * reading the recorded requests. FKEY is the same for every report because it is built only from
 * the game id and the current date. Device fields ride along with the activation report, and
 * logoutRole, given no role arguments, still sends the role from the earlier calls.
 */
package com.uu.bisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalmezo.sdk.Host;
import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.jalmezo.sdk.utils.MD5;
import com.jalmezo.sdk.utils.SDKUtils;
import com.uu.bisdk.http.CallbackListener;
import com.uu.bisdk.http.HttpUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BI reports reach the BI server, which the bisdk.base_url setting points at. */
@RunWith(RobolectricTestRunner.class)
public class BISdkTest extends Host {

    @Test
    public void eachReportPostsItsFieldsWithFkeyAndHandsOnTheReply() {
        // The configured base URL points the reports at a loopback server.
        assertTrue(HttpUrl.URL_ACTION.startsWith("http://127.0.0.1:"));
        Application app = RuntimeEnvironment.getApplication();
        List<String> replies = new ArrayList<>();
        CallbackListener listener = new CallbackListener() {
            public void onSuccess(String msg) {
                replies.add(msg);
            }

            public void onFail(String msg, Throwable throwable) {
                replies.add("fail " + throwable);
            }
        };
        BISdk bi = BISdk.getInstance();
        bi.appActivation(app, 1001, 1, listener);
        bi.createRole(app, 1001, 3, "Hero", "guest1", 1, "r9", 0, 1, listener);
        bi.loginRole(app, 1001, 3, "Hero", "guest1", 9, "r9", 2, 1, listener);
        bi.roleInfoUpdate(app, 1001, "guest1", 3, "r9", 10, "Hero", 2, listener);
        bi.chargeData(app, "GP1", "guest1", 1001, 3, 4.99f, 300, 1, "USD", "Hero", "r9", "diamond_300", listener);
        bi.diamondInfo(app, 1001, 3, "Hero", "guest1", 1, 50, 0, 2, "r9", listener);
        bi.propsInfo(app, 1001, 3, "Hero", "guest1", 1, 0, 2, "m7", 2, "Potion", "r9", listener);
        bi.chargeConversion(app, 1001, 3, "Hero", "guest1", 1, 4.99f, "diamond_300", "paid", "r9", listener);
        bi.accountInfo(app, 1001, 1, "guest1", "1.0", listener);
        bi.logoutRole(app, listener);
        // Failures are added too, so the count alone does not show success; the next line does.
        waitFor(() -> replies.size() == 10);
        assertEquals(10, replies.stream().filter("{\"result\":1}"::equals).count());

        // For example, gameId 1001, today's date as yyyy-MM-dd, then ",bi,", all hashed with MD5;
        // Locale.US keeps the date digits ASCII.
        String fkey = MD5.getMD5("1001" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ",bi,");
        for (String report : new String[] {"appactivation", "createrole", "loginrole", "roleinfoupdate", "chargedata",
                "diamondinfo", "propsinfo", "chargeconversion", "accountinfo", "logoutrole"}) {
            // The report name is the assertion message, so a failure names the report.
            assertEquals(report, fkey, last("/bi/" + report + ".do").get("FKEY"));
        }
        Map<String, String> activation = last("/bi/appactivation.do");
        String ip = SDKUtils.getLocalIpAddress();
        // With no local address the report sends "nonetwork" in place of the ip.
        assertEquals(ip.isEmpty() ? "nonetwork" : ip, activation.get("ip"));
        assertEquals(BaseSDKUtils.getDeviceID(app), activation.get("deviceId"));
        assertEquals("com.uu100.thine", activation.get("packageName"));
        // The float 4.99f is sent as "4.99", not a longer binary expansion.
        assertEquals("4.99", last("/bi/chargedata.do").get("chargeMoney"));
        Map<String, String> logout = last("/bi/logoutrole.do"); // the role saved by loginRole
        assertEquals("guest1", logout.get("passportName"));
        assertEquals("3", logout.get("serverId"));
        assertEquals("Hero", logout.get("roleName"));
        assertEquals("r9", logout.get("roleId"));
    }
}
