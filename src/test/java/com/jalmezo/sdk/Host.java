package com.jalmezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalmezo.sdk.implement.SDKUnityExternalInterface;
import com.uu100.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the stand-in server, started before the host creates MainApplication,
 * waiting on the main looper, and what Unity received.
 */
public abstract class Host {

    @BeforeClass
    public static void startServer() {
        StandInServer.start(false);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Launches the game's activity from the manifest, as the launcher does, and waits until its
     * onCreate has set up billing and the first inventory query has ended.
     */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(() -> logged("pay_sdk", "product size:"));
        return activity;
    }

    /** The dialog's guest login, tapped as a player would; returns the login JSON Unity gets. */
    public static JSONObject guestLogin(Activity game, String object) throws JSONException {
        new SDKUnityExternalInterface().SDKLogin(object, "OnLogin", "");
        next(game);
        tap("sdk_register_login");
        tap("sdk_random_login_confirm");
        return new JSONObject(unity(object + ".OnLogin"));
    }

    /** The last form the stand-in server received at this path. */
    public static Map<String, String> last(String path) {
        List<Map<String, String>> forms = StandInServer.received(path);
        return forms.get(forms.size() - 1);
    }

    /** Starts the next activity of this app that the given one started, as the host would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) { // such as the permission request
            intent = shadowOf(from).getNextStartedActivity();
        }
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with this tag in the newest showing dialog that has one, or null. */
    public static View find(String tag) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewWithTag(tag) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static View view(String tag) {
        View view = find(tag);
        assertTrue("no dialog shows " + tag, view != null);
        return view;
    }

    public static void tap(String tag) {
        view(tag).performClick();
    }

    /** Answers the screen with this action that the activity started for result, as the host would. */
    public static void answer(Activity from, String action, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        while (!action.equals(started.intent.getAction())) {
            started = shadowOf(from).getNextStartedActivityForResult();
        }
        shadowOf(from).receiveResult(started.intent, resultCode, data);
    }

    public static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The messages Unity received as "object.method: message", oldest first. */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits until Unity has received a message at object.method and returns it; one only is allowed. */
    public static String unity(String objectMethod) {
        String prefix = objectMethod + ": ";
        List<String> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            for (String message : unity()) {
                if (message.startsWith(prefix)) {
                    found.add(message.substring(prefix.length()));
                }
            }
            return !found.isEmpty();
        });
        assertEquals(objectMethod + " got " + found, 1, found.size());
        return found.get(0);
    }
}
