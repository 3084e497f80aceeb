package com.jalmezo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.uu100.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> logged("pay_sdk", "product size:"));
        return activity;
    }

    /** Starts the next activity of this app that the given one started, as the host would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) { // such as the permission request
            intent = shadowOf(from).getNextStartedActivity();
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view with this tag in the latest dialog. */
    public static void tap(String tag) {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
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

    /** Waits until Unity has received a message at object.method and returns the latest one. */
    public static String unity(String objectMethod) {
        String prefix = objectMethod + ": ";
        String[] found = new String[1];
        waitFor(() -> {
            for (String message : unity()) {
                if (message.startsWith(prefix)) {
                    found[0] = message.substring(prefix.length());
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
