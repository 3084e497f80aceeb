package com.zalvito.yhsh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms of SDKTools.AddLocalNotification and shows their notification: the app's
 * name as title, the "content" extra as text, and a tap opens the main activity. The "id" extra is
 * the notification's id, so a later alarm with the same id replaces it.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        String content = intent.getStringExtra("content");

        Intent open = new Intent();
        open.setClassName(context, SDKTools.GetMainActivityName(context));
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = SDKTools.BuildNotification(context, SDKTools.GetSmallIcon(context),
                SDKTools.GetDisplayName(context), content, pi);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
