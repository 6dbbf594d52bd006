/*
 * Posts the daily reminder notification each time the broadcast arrives; AlarmService schedules
 * that broadcast to repeat every 24 hours. Title and text are read from NotificationUtil's static
 * fields at that moment, so values set by initNotification appear in it. Tapping the notification
 * opens AppActivity with FLAG_ACTIVITY_SINGLE_TOP and dismisses the notification.
 */
package com.valrenix.wolfman.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrenix.wolfman.R;

import org.cocos2dx.lua.AppActivity;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Counts broadcasts received in this process, only for the log line; it starts again at 0 when
     * the process restarts.
     */
    private static int num = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("xiaoyong", "New Message !" + num++);

        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder =new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker("新月狼人杀通知");
        builder.setContentTitle(NotificationUtil.title);
        builder.setContentText(NotificationUtil.content);
        //时间戳
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        //设置为true，表示点击之后Notification会自动取消
        builder.setAutoCancel(true);
        Intent pendingIntent = new Intent(context,AppActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, pendingIntent, 0);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Uses id 124, the same id as NotificationService, so whichever posts last replaces the
        // other's notification.
        notifyManager.notify(124, notification);
    }
}
