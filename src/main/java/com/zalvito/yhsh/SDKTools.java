/*
 * Static helpers that a Unity game calls to reach Android services: clipboard, free storage,
 * manifest metadata, local notifications through AlarmManager, and messages back to Unity. Several
 * helpers use the Unity player's current activity as their context, so one must exist when they
 * are called. Local notifications are scheduled as broadcasts to LocalNotificationReceiver with
 * the notification id as the PendingIntent request code, which RemoveLocalNotification uses to
 * find and cancel them. Results go back to Unity as strings sent to the OnMessageReceived method
 * of the ZalviToSDK object.
 */
package com.zalvito.yhsh;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK公用代码库
 *
 */
@SuppressLint("NewApi")
public class SDKTools {

    /**
     * 定义Unity主Activity对象的快速访问接口
     *
     * @return 返回UnityPlayer.currentActivity
     */
    public static Activity getUnityActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * 设置剪贴板内容
     *
     * @param clipboardData
     */
    @SuppressLint("NewApi")
    public static void SetClipboardData(final String clipboardData) {
        final Activity a = getUnityActivity();
        // The write is posted to the UI thread, so when called from another thread the method may
        // return before the clip is set.
        a.runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) a
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // The text doubles as the clip's label.
                    ClipData clip = ClipData.newPlainText(clipboardData,
                            clipboardData);
                    cmb.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) a
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(clipboardData);
                }
            }
        });
    }

    /**
     * 获取剪贴板中的数据
     *
     * @return
     */
    @SuppressLint("NewApi")
    public static String GetClipboardData() {
        Activity a = getUnityActivity();
        String clipboardData = "";
        // Only the first clip item is read; an empty clipboard or an item without text yields an
        // empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = cmb.getPrimaryClip();
            if (cd != null) {
                ClipData.Item item = cd.getItemAt(0);
                if (item != null && item.getText() != null) {
                    clipboardData = item.getText().toString();
                }
            }
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardData = cmb.getText().toString();
        }
        return clipboardData;
    }

    /**
     * 获取指定目录的可用空间
     *
     * @param rootPath
     * @return
     */
    public static long GetAvailableSize(String rootPath) {
        File root = new File(rootPath);
        long availableSize = 0;
        if (root.exists() && root.isDirectory()) {
            StatFs sf = new StatFs(root.getPath());

            // The result is in KiB: 4096-byte blocks with 1000 available give 4,096,000 bytes, and
            // dividing by 1024 gives 4000. A missing path or a plain file gives 0.
            long blockSize = sf.getBlockSizeLong();
            long blockavailable = sf.getAvailableBlocksLong();
            availableSize = blockSize * blockavailable / 1024;
            return availableSize;
        }
        return 0;
    }

    /**
     * 读取AndroidManifest中的application字段
     *
     * @param context
     * @param key
     * @return
     */
    public static String getApplicationMetadata(Context context, String key) {
        // Returns an empty string for a null context, missing metadata or a missing key; any
        // lookup error is logged and also leaves it empty. Non-string values come back through
        // toString, so an integer 5 becomes "5".
        String msg = "";
        if (context == null) {
            return msg;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if ((bundle == null) || (!bundle.containsKey(key))) {
                return msg;
            }
            msg = bundle.get(key).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取主Activity类名
     *
     * @param context
     * @return
     */
    public static String GetMainActivityName(Context context) {
        String pkgName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        // Empty string when the package has no launch intent.
        return intent == null ? "" : intent.getComponent().getClassName();
    }

    /**
     * 获取Notification的小图标资源ID
     */
    public static int GetSmallIcon(Context context) {
        // Reads an int smallIcon from the LocalNotificationReceiver meta-data; when it is absent
        // or zero, or the receiver is not declared, the application icon is used instead.
        int smallIcon = 0;
        try {
            ComponentName cn = new ComponentName(context, LocalNotificationReceiver.class);
            ActivityInfo info = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null && bundle.containsKey("smallIcon")) {
                smallIcon = bundle.getInt("smallIcon");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (smallIcon == 0) {
            smallIcon = context.getApplicationInfo().icon;
        }
        return smallIcon;
    }

    public static String GetDisplayName(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * The notification opens pi when tapped and is removed on tap because of auto-cancel.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Notification BuildNotification(Context context, int icon, String title, String content, PendingIntent pi) {
        Notification notification;
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(pi).setSmallIcon(icon).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setDefaults(19)
                .setContentTitle(title).setContentText(content);
        notification = builder.getNotification();
        return notification;
    }

    /**
     * 添加本地通知
     *
     * @param id
     * @param content
     * @param deltaSeconds
     * @param intervalSeconds
     */
    public static void AddLocalNotification(int id, String content, long deltaSeconds, long intervalSeconds) {

        // Uses wall-clock RTC_WAKEUP so the alarm wakes the device: deltaSeconds 60 fires a minute
        // from now, and intervalSeconds 3600 then repeats hourly.
        Activity currentActivity = getUnityActivity();
        AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(currentActivity, LocalNotificationReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("content", content);
        // Scheduling the same id again reuses this PendingIntent with updated extras, and the
        // alarm manager replaces the earlier alarm set for it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAtTime = System.currentTimeMillis() + deltaSeconds * 1000;
        // A zero or negative interval gives a one-shot alarm.
        if (intervalSeconds > 0) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 1000 * intervalSeconds, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    /**
     * 删除指定通知
     *
     * @param id
     */
    public static void RemoveLocalNotification(int id) {
        Activity currentActivity = getUnityActivity();
        AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(currentActivity, LocalNotificationReceiver.class);
        // Intent matching ignores extras, so the request code and receiver are enough to find the
        // alarm; FLAG_NO_CREATE yields null when nothing is scheduled for this id, and nothing is
        // cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }
    }

    /**
     * 删除所有通知
     */
    public static void RemoveAllLocalNotification() {
        Activity currentActivity = getUnityActivity();
        NotificationManager mNotificationManager = (NotificationManager) currentActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications already shown; alarms scheduled with AddLocalNotification stay
        // pending.
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    /**
     * 发送事件
     *
     * @param opName Java方法名字
     * @param result 结果
     * @param data   数据
     */
    public static void UnitySendMessage(String opName, Boolean result, String data) {
        // Adds op and op_result to data when it parses as a JSON object: data {"uid":"7"} with
        // opName "Login" and true gives those three fields. Null data starts from {}, and
        // unparsable data falls back to a hand-built string with only op and op_result.
        String printData = "{}";
        try {
            if (data == null || data == "") {
                data = printData;
            }
            Log.i("SDKTools", data);
            JSONObject rdata = new JSONObject(data);
            rdata.put("op", opName);
            rdata.put("op_result", result);
            printData = rdata.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            printData = "{\"op\":\"" + opName + "\", \"op_result\":" + result + "}";
        }
        UnitySendMessage("ZalviToSDK", "OnMessageReceived", printData);
    }

    /**
     * 发送事件
     *
     * @param message 事件名字
     */
    public static void UnitySendMessage(String message) {
        // Sends the message unchanged to the same object and method used by the JSON overload.
        UnitySendMessage("ZalviToSDK", "OnMessageReceived", message);
    }

    /**
     * 发送事件
     *
     * @param obj     对象名字
     * @param method  Java方法名字
     * @param message 数据
     */
    public static void UnitySendMessage(String obj, String method, String message) {
        // Unity invokes the named method on the named GameObject with message as its single string
        // argument.
        UnityPlayer.UnitySendMessage(obj, method, message);
    }

}
