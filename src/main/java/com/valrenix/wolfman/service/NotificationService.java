/*
 * Posts a notification with fixed text on every start command, under the same id 124 that
 * AlarmBroadcastReceiver uses, so the two replace each other. Unlike the receiver, the tap intent
 * opens AppActivity without FLAG_ACTIVITY_SINGLE_TOP. The service supports starting only; onBind
 * returns null.
 */
package com.valrenix.wolfman.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.valrenix.wolfman.R;

import org.cocos2dx.lua.AppActivity;

public class NotificationService extends Service {
    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("xiaoyong", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("xiaoyong", "NotificationService onStartCommand");

        NotificationManager notifyManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        Notification.Builder builder =new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker("显示第二个通知");
        builder.setContentTitle("通知");
        builder.setContentText("点击查看详细内容");
        //时间戳
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        //设置为true，表示点击之后Notification会自动取消
        builder.setAutoCancel(true);
        // No launch flags here, so tapping follows AppActivity's own launch mode.
        Intent pendingIntent = new Intent(this,AppActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, pendingIntent, 0);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 124 is shared with AlarmBroadcastReceiver, so this replaces a reminder that is
        // already showing.
        notifyManager.notify(124, notification);
        // The base Service.onStartCommand calls the onStart override above, which logs, and
        // returns the default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("xiaoyong", "onBind");
        // Returning null means a bindService caller gets no binder.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("xiaoyong", "onDestroy");
        super.onDestroy();
    }
}
