/*
 * Drives the SDK's account flows through its Unity-facing interface and checks each outcome in
 * three places: the message Unity receives at object.method, the saved login in the "accountinfo"
 * preferences, and the forms StandInServer recorded per path. Every test launches the game
 * activity first. A login dialog is started with next and used by tapping views by tag, and a
 * sign-in screen is answered with answer on the action the SDK started for result. Where a form
 * count is taken before an action, later indexes and comparisons refer only to forms that action
 * sent.
 */
package com.jalmezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.jalmezo.sdk.implement.SDKExternalInterface;
import com.jalmezo.sdk.implement.SDKUnityExternalInterface;
import com.jalmezo.sdk.listener.BaseListener;
import com.jalmezo.sdk.listener.SDKInterfaceInitListener;
import com.jalmezo.sdk.platform.ui.SDKActivity;
import com.jalmezo.sdk.utils.BaseSDKUtils;
import com.jalmezo.sdk.utils.HttpRequest;
import com.jalmezo.sdk.utils.SDKProgressDialog;
import com.jalmezo.sdk.utils.SDKUtils;
import com.uu100.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Init, the login dialog, logins, logout, bind and password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends Host {

    /**
     * Actions of the sign-in screens the SDK starts for result; answer finds the started screen by
     * them.
     */
    private static final String GOOGLE = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String FACEBOOK = "com.facebook.LOGIN";
    /**
     * What Unity receives when a login ends without an account, such as when the dialog is closed.
     */
    private static final String FAIL = "{\"result\":-1,\"token\":\"\",\"userId\":\"\",\"extParamter\":\"\"}";
    private static final String SUCCESS = "{\"result\":1,\"message\":\"success\"}";

    /**
     * Each call names the object and method that the reply to Unity goes to, read back later with
     * unity("object.method").
     */
    private final SDKUnityExternalInterface sdk = new SDKUnityExternalInterface();

    /**
     * The preferences file where the SDK keeps the current login; the tests read or set userName,
     * password, loginType and bindPassportName here.
     */
    private static SharedPreferences account() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("accountinfo", 0);
    }

    /**
     * Counts only forms at /game/activation whose deviceId matches, so activations sent for other
     * devices are left out.
     */
    private static int activations(String deviceId) {
        int count = 0;
        for (Map<String, String> form : StandInServer.received("/game/activation")) {
            count += deviceId.equals(form.get("deviceId")) ? 1 : 0;
        }
        return count;
    }

    /** Whether the activity has started the login dialog's activity since last asked. */
    private static boolean openedTheDialog(Activity game) {
        boolean opened = false;
        // Draining every started intent leaves nothing for the next call, and intents without a
        // component, such as implicit ones, never count.
        for (Intent started = shadowOf(game).getNextStartedActivity(); started != null;
                started = shadowOf(game).getNextStartedActivity()) {
            opened |= started.getComponent() != null
                    && started.getComponent().getClassName().equals(SDKActivity.class.getName());
        }
        return opened;
    }

    /**
     * Result data for the GOOGLE sign-in; the tests expect a userId of "google_" followed by this
     * email.
     */
    private static Intent googleAccount(String email) {
        return new Intent().putExtra("email", email);
    }

    /**
     * Result data for the FACEBOOK sign-in; the tests expect a userId of "facebook_" followed by
     * this id.
     */
    private static Intent facebookAccount(String id) {
        return new Intent().putExtra("id", id).putExtra("name", "Ann");
    }

    @Test
    public void initAnswersSuccessActivatesTheDeviceOnceAndSavesItsGuest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String deviceId = BaseSDKUtils.getDeviceID(app);
        // Init already ran when the application was created, so this waits for its logged success
        // and for exactly one activation of this device.
        waitFor(() -> logged("sdk_platform", "initSuccess code:message:" + SUCCESS) && activations(deviceId) == 1);
        assertTrue(logged("AppsFlyer", "trackEvent af_uuapplaunch"));
        assertTrue(logged("FacebookAppEvents", "fb_mobile_activate_app"));

        String guest = guestLogin(launch(), "Init").getString("userId");
        // Clearing the saved login means any guest seen after the second init was saved anew by
        // that init.
        account().edit().clear().commit();
        List<String> answers = new ArrayList<>();
        SDKExternalInterface.getInstance().SDKInit(new SDKInterfaceInitListener() {
            public void initSuccess(String msg) {
                answers.add(msg);
            }

            public void initFail(String msg) {
                answers.add(msg);
            }

            public void switchAccount(int type, String message) {
            }
        }, app, "");
        waitFor(() -> guest.equals(account().getString("userName", "")));
        // Exactly one answer shows init called its listener once, and the activation count staying
        // 1 shows a repeated init sends no second activation.
        assertEquals(List.of(SUCCESS), answers);
        assertEquals(1, activations(deviceId));

        // A login after the recovery returns that same guest as a random login.
        JSONObject restored = guestLogin(launch(), "Restored");
        assertEquals(1, restored.getInt("result"));
        assertEquals(guest, restored.getString("userId"));
        assertEquals("random", restored.getString("loginType"));
    }

    @Test
    public void initFailsWithoutAnAppId() {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the App_Id meta-data in the manifest's package info before init reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("App_Id", "");
        String[] answer = new String[1];
        SDKExternalInterface.getInstance().SDKInit(new SDKInterfaceInitListener() {
            public void initSuccess(String msg) {
                answer[0] = "success " + msg;
            }

            public void initFail(String msg) {
                answer[0] = "fail " + msg;
            }

            public void switchAccount(int type, String message) {
            }
        }, app, "");
        // Checked without waiting, so initFail must already have run when SDKInit returned.
        assertEquals("fail {\"result\":-1,\"message\":\"fail\"}", answer[0]);
    }

    @Test
    public void guestRegistersFromTheLoginDialog() throws Exception {
        Activity game = launch();
        // Counting first makes get(registered) below the form this login sent.
        int registered = StandInServer.received("/sdk/register").size();
        JSONObject login = guestLogin(game, "Guest");

        assertEquals(1, login.getInt("result"));
        assertEquals("random", login.getString("loginType"));
        assertFalse(login.getString("token").isEmpty());
        String guest = login.getString("userId");
        assertEquals(guest, account().getString("userName", ""));
        // A guest login is saved as loginType 3 under the guest's userId.
        assertEquals(3, account().getInt("loginType", 0));
        Map<String, String> form = StandInServer.received("/sdk/register").get(registered);
        assertEquals(guest, form.get("passportName"));
        assertFalse(account().getString("password", "").equals(form.get("password"))); // sent encrypted
    }

    @Test
    public void closingTheLoginDialogFails() {
        Activity game = launch();
        sdk.SDKLogin("Close", "OnLogin", "");
        Activity dialogActivity = next(game);
        // Closing answers FAIL and finishes the dialog's own activity.
        tap("sdk_close_btn");
        assertEquals(FAIL, unity("Close.OnLogin"));
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void aProgressDialogDismissedBeforeItShowsStaysClosed() {
        Activity game = launch();
        SDKProgressDialog.getInstance().ShowProgressDialog(game, "Logging in");
        SDKProgressDialog.getInstance().DismissDialog();
        // One looper pass, so any show the dialog had posted runs before the check.
        waitFor(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void termsOpenInAPanelThatCloseFolds() {
        Activity game = launch();
        sdk.SDKLogin("Terms", "OnLogin", "");
        next(game);
        View panel = view("sdk_item_webview");
        WebView web = (WebView) view("item_show_webview");
        // Each check box opens the panel on the page named in the SDK properties, service_item or
        // private_item.
        tap("sdk_service_check");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(SDKUtils.getPropertiesParameter(web.getContext(), "service_item"), shadowOf(web).getLastLoadedUrl());
        tap("sdk_close_btn");
        assertEquals(View.GONE, panel.getVisibility());
        tap("sdk_protect_check");
        assertEquals(SDKUtils.getPropertiesParameter(web.getContext(), "private_item"), shadowOf(web).getLastLoadedUrl());
        // The first close folds the panel, the second closes the dialog and answers FAIL.
        tap("sdk_close_btn");
        tap("sdk_close_btn");
        assertEquals(FAIL, unity("Terms.OnLogin"));

        sdk.SDKLogin("Items", "OnLogin", "");
        // ui_type 7 opens SDKActivity directly, and its item_protect_webview loads private_item at
        // once.
        Intent items = new Intent(RuntimeEnvironment.getApplication(), SDKActivity.class).putExtra("ui_type", 7);
        Robolectric.buildActivity(SDKActivity.class, items).setup();
        assertEquals(SDKUtils.getPropertiesParameter(web.getContext(), "private_item"),
                shadowOf((WebView) view("item_protect_webview")).getLastLoadedUrl());
        tap("sdk_service_item");
        tap("sdk_protect_item");
        tap("sdk_close_btn"); // the login dialog came next
        assertEquals(FAIL, unity("Items.OnLogin")); // from the login dialog alone
    }

    @Test
    public void aGuestLogsInAgainWithoutTheDialog() throws Exception {
        Activity game = launch();
        String guest = guestLogin(game, "First").getString("userId");
        // With a saved guest the login answers at once with that guest and opens no dialog.
        sdk.SDKLogin("Again", "OnLogin", "");
        assertEquals(guest, new JSONObject(unity("Again.OnLogin")).getString("userId"));
        assertFalse(openedTheDialog(game));
    }

    @Test
    public void googleLogsInFromTheDialogThenByItselfAndLogsOut() throws Exception {
        Activity game = launch();
        sdk.SDKLogin("Google", "OnLogin", "");
        Activity dialogActivity = next(game);
        tap("sdk_google_login");
        // Answered on the dialog's activity, since that is the one that started the sign-in.
        answer(dialogActivity, GOOGLE, Activity.RESULT_OK, googleAccount("ann@example.com"));
        JSONObject login = new JSONObject(unity("Google.OnLogin"));
        assertEquals("google", login.getString("loginType"));
        assertEquals("google_ann@example.com", login.getString("userId"));
        // The register form sent for this sign-in carries type "2".
        assertEquals("2", last("/sdk/register").get("type"));

        sdk.SDKLogin("Auto", "OnLogin", "");
        // Now the game activity itself starts the sign-in: a saved sign-in skips the dialog.
        answer(game, GOOGLE, Activity.RESULT_OK, googleAccount("ann@example.com"));
        assertEquals("google_ann@example.com", new JSONObject(unity("Auto.OnLogin")).getString("userId"));

        sdk.SDKLogout("Logout", "OnLogout", "");
        assertEquals(SUCCESS, unity("Logout.OnLogout"));
        // Read with default -1 so a missing key can't pass as 0; logout saves 0, and the next
        // login shows the dialog again.
        assertEquals(0, account().getInt("loginType", -1));
        sdk.SDKLogin("Next", "OnLogin", "");
        next(game);
        tap("sdk_close_btn");
        assertEquals(FAIL, unity("Next.OnLogin"));
    }

    @Test
    public void aThirdPartyLoginTheServerRefusesOnlyToasts() {
        launch();
        // Saved as a guest whose bindPassportName the server does not know.
        account().edit().putInt("loginType", 3).putString("bindPassportName", "no-such-guest").commit();
        // ui_type 4 opens SDKActivity directly with no SDKLogin, so no object.method awaits an
        // answer.
        Intent ui = new Intent(RuntimeEnvironment.getApplication(), SDKActivity.class).putExtra("ui_type", 4);
        Activity dialogActivity = Robolectric.buildActivity(SDKActivity.class, ui).setup().get();
        int registers = StandInServer.received("/sdk/register").size();
        tap("sdk_google_login");
        answer(dialogActivity, GOOGLE, Activity.RESULT_OK, googleAccount("eve@example.com"));
        // Waits for both a new register form and the refusal toast; the saved loginType stays the
        // guest's 3.
        waitFor(() -> StandInServer.received("/sdk/register").size() > registers
                && "Login failed-1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, account().getInt("loginType", 0));
        tap("sdk_close_btn");
    }

    @Test
    public void facebookLogsInFromTheDialogAfterACancel() throws Exception {
        Activity game = launch();
        sdk.SDKLogin("Facebook", "OnLogin", "");
        Activity dialogActivity = next(game);
        tap("sdk_facebook_login");
        // A cancelled sign-in only toasts; the single message checked below shows Unity got
        // nothing for it.
        answer(dialogActivity, FACEBOOK, Activity.RESULT_CANCELED, null);
        assertEquals("Login failed-1", ShadowToast.getTextOfLatestToast());
        tap("sdk_facebook_login");
        answer(dialogActivity, FACEBOOK, Activity.RESULT_OK, facebookAccount("fb-7"));
        JSONObject login = new JSONObject(unity("Facebook.OnLogin"));
        assertEquals("facebook", login.getString("loginType"));
        assertEquals("facebook_fb-7", login.getString("userId"));

        sdk.SDKLogin("Auto", "OnLogin", "");
        answer(game, FACEBOOK, Activity.RESULT_OK, facebookAccount("fb-7"));
        assertEquals("facebook_fb-7", new JSONObject(unity("Auto.OnLogin")).getString("userId"));
    }

    @Test
    public void aGuestBindsFacebookAndAnIdBoundBeforeSwitchesAccount() throws Exception {
        Activity game = launch();
        String guest = guestLogin(game, "Guest").getString("userId");
        sdk.SDKLogout("Stay", "OnLogout", ""); // an unbound guest can't log out
        assertEquals(3, account().getInt("loginType", 0));

        sdk.SDKBindAccount("Bind", "OnBind", "1");
        answer(game, FACEBOOK, Activity.RESULT_OK, facebookAccount("fb-bind"));
        assertEquals(SUCCESS, unity("Bind.OnBind"));
        // Binding with "1" runs the FACEBOOK sign-in and saves loginType 2.
        assertEquals(2, account().getInt("loginType", 0));

        sdk.SDKLogout("Out", "OnLogout", "");
        assertEquals(SUCCESS, unity("Out.OnLogout"));
        // Counted first so that the check after the login shows it sent no new /sdk/registerRandom
        // form.
        int randoms = StandInServer.received("/sdk/registerRandom").size();
        assertEquals(guest, guestLogin(game, "Back").getString("userId")); // the saved guest, not a new one
        assertEquals(randoms, StandInServer.received("/sdk/registerRandom").size());

        // Registers where a switch of account is reported; the rebind below uses the id already
        // bound.
        sdk.SetSDKLogout("Switch", "OnSwitch");
        sdk.SDKBindAccount("Rebind", "OnBind", "1");
        answer(game, FACEBOOK, Activity.RESULT_OK, facebookAccount("fb-bind"));
        // The confirm view appears only after a round trip, so it is polled.
        waitFor(() -> find("sdk_bind_confirm") != null);
        tap("sdk_bind_confirm");
        assertEquals(SUCCESS, unity("Switch.OnSwitch"));
        assertEquals(2, account().getInt("loginType", 0));
    }

    @Test
    public void aGuestBindsGoogleAndOnlyAGuestCanBind() throws Exception {
        Activity game = launch();
        guestLogin(game, "Guest");
        sdk.SDKBindAccount("Bind", "OnBind", "2");
        answer(game, GOOGLE, Activity.RESULT_OK, googleAccount("bob@example.com"));
        assertEquals(SUCCESS, unity("Bind.OnBind"));
        // Binding with "2" runs the GOOGLE sign-in and saves loginType 1.
        assertEquals(1, account().getInt("loginType", 0));

        // No longer a guest, a further bind with "1" must start no FACEBOOK sign-in, checked over
        // every intent started.
        sdk.SDKBindAccount("Again", "OnBind", "1");
        Intent started = shadowOf(game).getNextStartedActivity();
        while (started != null) {
            assertFalse(FACEBOOK.equals(started.getAction()));
            started = shadowOf(game).getNextStartedActivity();
        }
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        Activity game = launch();
        String guest = guestLogin(game, "Guest").getString("userId");
        String password = account().getString("password", "");
        // A one-slot array lets the listener hand back the reply; onFail's "fail " text would make
        // the JSON parse below throw and fail the test.
        String[] reply = new String[1];
        BaseListener listener = new BaseListener() {
            public void onSuccess(int code, String message) {
                reply[0] = message;
            }

            public void onFail(int code, String message) {
                reply[0] = "fail " + code;
            }
        };
        HttpRequest.sdkModifyPwd(game, listener, guest, password, "n3w-pass");
        waitFor(() -> reply[0] != null);
        assertEquals(1, new JSONObject(reply[0]).getInt("result"));
        // Cleared so the next wait waits for the login's reply, not the old one.
        reply[0] = null;
        HttpRequest.sdkLogin(game, listener, guest, "n3w-pass");
        waitFor(() -> reply[0] != null);
        assertEquals(guest, new JSONObject(reply[0]).getString("passportName"));

        sdk.SDKLogin("Old", "OnLogin", ""); // logs in with the saved, old password
        // The old password is refused with a toast, and the login dialog opens instead.
        waitFor(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(openedTheDialog(game));
    }

    @Test
    public void onlyUnboundGuestAccountsOfTheDeviceAreSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // Neither entry has passportType "1" together with state "0", so nothing is saved.
        SDKUtils.saveHistoryAccount(app, "{\"result\":\"1\",\"value\":["
                + "{\"passportName\":\"guest1\",\"passportType\":\"1\",\"state\":\"1\"},"
                + "{\"passportName\":\"other\",\"passportType\":\"2\",\"state\":\"0\"}]}");
        assertEquals("", account().getString("userName", ""));
        // An otherwise matching entry is ignored when the reply's result is "-1".
        SDKUtils.saveHistoryAccount(app, "{\"result\":\"-1\",\"value\":["
                + "{\"passportName\":\"guest2\",\"passportType\":\"1\",\"state\":\"0\"}]}");
        assertEquals("", account().getString("userName", ""));
        // With result "1" and an entry of passportType "1" and state "0", that passportName
        // becomes userName.
        SDKUtils.saveHistoryAccount(app, "{\"result\":\"1\",\"value\":["
                + "{\"passportName\":\"guest3\",\"passportType\":\"1\",\"state\":\"0\"}]}");
        assertEquals("guest3", account().getString("userName", ""));
    }
}
