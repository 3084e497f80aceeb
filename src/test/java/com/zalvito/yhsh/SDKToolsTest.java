/*
 * Tests the static SDKTools helpers, each test launching the game activity first. Three areas are
 * covered: clipboard, disk-space and manifest reads; messages posted to the Unity object
 * ZalviToSDK with the operation merged into the JSON payload; and local notifications, which
 * become AlarmManager alarms keyed by notification id and, once fired, notifications that open
 * MainActivity.
 */
package com.zalvito.yhsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jalmezo.sdk.Host;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

/** The static helpers the Unity scripts call, and local notifications. */
@RunWith(RobolectricTestRunner.class)
public class SDKToolsTest extends Host {

    @Test
    public void helpersReadTheClipboardDiskManifestAndApp() {
        Activity game = launch();
        // An empty clipboard reads as "", not null.
        assertEquals("", SDKTools.GetClipboardData());
        SDKTools.SetClipboardData("invite-42");
        assertEquals("invite-42", SDKTools.GetClipboardData());

        File dir = game.getFilesDir();
        ShadowStatFs.registerStats(dir, 2000, 1500, 1000);
        // Registered as 2000 total, 1500 free and 1000 available blocks; the result counts only
        // available blocks, times the block size, divided by 1024, so it is in KiB.
        assertEquals(ShadowStatFs.BLOCK_SIZE * 1000L / 1024, SDKTools.GetAvailableSize(dir.getPath()));
        // A path with no registered stats gives 0.
        assertEquals(0, SDKTools.GetAvailableSize(new File(dir, "missing").getPath()));

        assertEquals("googleplay", SDKTools.getApplicationMetadata(game, "CHANNEL"));
        assertEquals("1001", SDKTools.getApplicationMetadata(game, "App_Id"));
        // A missing key and a null context both give "".
        assertEquals("", SDKTools.getApplicationMetadata(game, "Missing"));
        assertEquals("", SDKTools.getApplicationMetadata(null, "CHANNEL"));
        assertEquals("com.velvevo.thine.MainActivity", SDKTools.GetMainActivityName(game));
        assertEquals("Game", SDKTools.GetDisplayName(game));
    }

    @Test
    public void messagesToUnityCarryTheOperationAndFallBackWhenDataIsNotJson() {
        launch();
        SDKTools.UnitySendMessage("login", true, "{\"uid\":\"1\"}");
        // The payload's own fields are kept and op and op_result are appended.
        assertEquals("{\"uid\":\"1\",\"op\":\"login\",\"op_result\":true}", unity("ZalviToSDK.OnMessageReceived"));
        SDKTools.UnitySendMessage("pay", false, "not json");
        // When the data is not JSON a fixed-format string is sent instead, read here from the last
        // Unity message after its target prefix.
        assertEquals("{\"op\":\"pay\", \"op_result\":false}", unity().get(unity().size() - 1)
                .substring("ZalviToSDK.OnMessageReceived: ".length()));
    }

    @Test
    public void localNotificationsAreScheduledShownAndRemoved() {
        Activity game = launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        // Arguments are id, text, delay in seconds and repeat interval in seconds, where 0 means
        // one-shot: 120 becomes 120000 ms and 3600 becomes 3600000 ms.
        SDKTools.AddLocalNotification(5, "Energy is full", 60, 0);
        SDKTools.AddLocalNotification(6, "Daily reward", 10, 3600);
        SDKTools.AddLocalNotification(5, "Energy is full again", 120, 0); // the same id replaces the first
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The order of scheduled alarms is not relied on; the one-shot alarm is picked by its zero
        // interval.
        ShadowAlarmManager.ScheduledAlarm energy = scheduled.get(0).interval == 0 ? scheduled.get(0) : scheduled.get(1);
        assertEquals(AlarmManager.RTC_WAKEUP, energy.type);
        // Due 120 s after the test started, from the replacing call, allowing 5 s of drift.
        assertEquals(now + 120000, energy.triggerAtTime, 5000);
        ShadowAlarmManager.ScheduledAlarm daily = scheduled.get(0) == energy ? scheduled.get(1) : scheduled.get(0);
        assertEquals(3600000, daily.interval);
        // Removing id 6 cancels only its alarm.
        SDKTools.RemoveLocalNotification(6);
        assertEquals(List.of(energy), alarms.getScheduledAlarms());

        // Firing the alarm posts the notification asynchronously, titled with the app label and
        // using the app icon.
        alarms.fireAlarm(energy);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(5) != null);
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("Game", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy is full again", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(game.getApplicationInfo().icon, shown.getSmallIcon().getResId());
        assertEquals("com.velvevo.thine.MainActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Removing all also cancels a notification already shown.
        SDKTools.RemoveAllLocalNotification();
        assertNull(shadowOf(notifications).getNotification(5));
    }
}
