/*
 * Checks what the SDK reports while a game plays. Each test calls the Unity-facing interface or
 * SDKExternalInterface, then looks at lines the SDK logged under a tag, the last form
 * StandInServer got at a path, the activity started, or the message Unity received. Server reports
 * are asynchronous, so the tests wait for the SDK's onSuccess log before reading the form. Forms
 * and keys carry gameId "1001".
 */
package com.jalmezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;

import com.jalmezo.sdk.google.IabBroadcastReceiver;
import com.jalmezo.sdk.implement.SDKExternalInterface;
import com.jalmezo.sdk.implement.SDKUnityExternalInterface;
import com.jalmezo.sdk.listener.SDKInterfaceShareListener;
import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.jalmezo.sdk.utils.MD5;
import com.jalmezo.sdk.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Role records, diamonds, tutorial, customer service, share and exit. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest extends Host {

    /**
     * Action of the share screen the SDK starts for result.
     */
    private static final String SHARE = "com.facebook.SHARE";

    private final SDKUnityExternalInterface sdk = new SDKUnityExternalInterface();

    @Test
    public void enteringTheGameAndCreatingARoleAreRecorded() {
        Activity game = launch();
        String role = "{\"serverId\":\"3\",\"roleName\":\"Hero\",\"userId\":\"guest1\",\"roleLevel\":\"9\"}";
        sdk.SDKEnterGameInfo(role);
        waitFor(() -> logged("sdk_platform", "enterGameRecord onSuccess"));
        // The role's fields are forwarded with userId renamed passportName, and gameId and
        // deviceId added; key is the MD5 of gameId, deviceId and serverId joined, here "1001" +
        // deviceId + "3".
        Map<String, String> record = last("/game/enterGame");
        String deviceId = BaseSDKUtils.getDeviceID(game);
        assertEquals("3", record.get("serverId"));
        assertEquals("Hero", record.get("roleName"));
        assertEquals("guest1", record.get("passportName"));
        assertEquals("9", record.get("roleLevel"));
        assertEquals("1001", record.get("gameId"));
        assertEquals(deviceId, record.get("deviceId"));
        assertEquals(MD5.getMD5("1001" + deviceId + "3"), record.get("key"));
        assertTrue(logged("AppsFlyer", "trackEvent af_uuEnterGame"));

        // Creating a role is checked only by its logged event.
        sdk.SDKCreateRoleInfo(role);
        assertTrue(logged("AppsFlyer", "trackEvent af_uuCreateRole"));
    }

    @Test
    public void diamondsPropsAndTheTutorialAreLoggedAndADiamondEventPosted() {
        Activity game = launch();
        // Logged as a spent-credits event with diamondType as the content type and consumeAmount
        // as the item count.
        sdk.SDKDiamondOperation("{\"consumeAmount\":50,\"diamondType\":2}");
        assertTrue(logged("FacebookAppEvents", "fb_mobile_spent_credits {fb_content_type=2, fb_num_items=50}"));
        sdk.SDKPropsOperation("{\"propsId\":4}");
        assertTrue(logged("sdk_platform", "propsOperation:{\"propsId\":4}"));
        sdk.SDKNoviceTeachFinish("");
        assertTrue(logged("FacebookAppEvents", "fb_mobile_tutorial_completion"));

        // The form checked below carries eventId "event-1" and consumeAmount "50" from these
        // arguments, and its key is the MD5 of "1001" + "3" alone.
        SDKExternalInterface.getInstance().diamondConsumeEvent(game, 99, 3, "Hero", "guest1", 1, "event-1", 50, 0,
                9, 2, 1, 100, 0);
        waitFor(() -> logged("sdk_platform", "updateUserDiamond onSuccess"));
        Map<String, String> record = last("/game/updateDiamond");
        assertEquals("1001", record.get("gameId")); // the manifest's App_Id, not the one given
        assertEquals("50", record.get("consumeAmount"));
        assertEquals("event-1", record.get("eventId"));
        assertEquals(MD5.getMD5("1001" + "3"), record.get("key"));
    }

    @Test
    public void customerServiceOpensItsPageForTheLoggedInUser() throws Exception {
        Activity game = launch();
        String guest = guestLogin(game, "Guest").getString("userId");
        // The guest's login fills userId; the role fields go into the query, with "Server 3"
        // encoded as "Server%203".
        sdk.Service("3", "Server 3", "r9", "Hero");
        Intent browser = shadowOf(game).getNextStartedActivity();
        // Skips the activities started during the login until the browser's view intent.
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(SDKUtils.getPropertiesParameter(game, "HTTP_SERVICE") + "userId=" + guest
                + "&serverId=3&serverName=Server%203&roleId=r9&roleName=Hero&deviceId=" + BaseSDKUtils.getDeviceID(game)
                + "&osVersion=" + Build.VERSION.RELEASE + "&osType=android&gameId=1001", browser.getDataString());
    }

    @Test
    public void aShareOfALinkOrAPictureAnswersWhenItEnds() {
        Activity game = launch();
        // A link share through Unity answers an empty message once the share screen returns OK.
        sdk.facebookShare("Share", "OnShare", "{\"shareType\":\"1\",\"shareUrl\":\"https://example.com/\","
                + "\"shareContent\":\"Come play\",\"shareTitle\":\"Game\"}");
        answer(game, SHARE, Activity.RESULT_OK, null);
        assertEquals("", unity("Share.OnShare"));

        List<String> answers = new ArrayList<>();
        SDKInterfaceShareListener listener = new SDKInterfaceShareListener() {
            public void shareSuccess(String msg) {
                answers.add("success");
            }

            public void shareFail(String msg) {
                answers.add("fail");
            }
        };
        SDKExternalInterface java = SDKExternalInterface.getInstance();
        java.facebookShare(game, "{\"shareType\":\"1\",\"shareUrl\":\"https://example.com/\"}", listener);
        answer(game, SHARE, Activity.RESULT_OK, null);
        java.facebookShare(game, "{\"shareType\":\"1\",\"shareUrl\":\"https://example.com/\"}", listener);
        answer(game, SHARE, Activity.RESULT_CANCELED, null);
        java.facebookShare(game, "{\"localImagePath\":\"no/such/picture.png\"}", listener);
        // Four shares give three answers: OK gives success and the cancel gives fail. The last two
        // get no share screen answered, and between them they add only one fail.
        java.facebookShare(game, "", listener);
        assertEquals(List.of("success", "fail", "fail"), answers);
    }

    @Test
    public void exitAnswersSuccessAndDisposesBilling() {
        launch();
        // Exit answers SUCCESS, and afterwards no IabBroadcastReceiver is still registered.
        sdk.SDKExit("Exit", "OnExit", "");
        assertEquals("{\"result\":1,\"message\":\"success\"}", unity("Exit.OnExit"));
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            assertFalse(receiver instanceof IabBroadcastReceiver);
        }
    }
}
