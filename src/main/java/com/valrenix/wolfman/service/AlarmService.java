package com.valrenix.wolfman.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.TimeZone;

public class AlarmService extends Service {
    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("xiaoyong", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("xiaoyong", "AlarmService onStartCommand");
        AlarmManager aManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so each start replaces the
        // previous alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(
                this, AlarmBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        // Floors now to a local day boundary by the raw zone offset (no DST), then adds the set
        // time. Example: UTC+8 and 11:58:00 give an offset of 28,800,000 ms and an added
        // 43,080,000 ms.
        long selectTime = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - TimeZone
                .getDefault().getRawOffset() + NotificationUtil.hour * 60 * 60 * 1000 + NotificationUtil.minute * 60 * 1000 + NotificationUtil.second * 1000;
        // If today's time has already passed, the alarm starts at tomorrow's.
        if (selectTime < System.currentTimeMillis()){
            selectTime += 24 * 60 * 60 * 1000;
        }
        //从设置的时间点开始，每24小时执行一次定时器。
        aManager.setRepeating(AlarmManager.RTC_WAKEUP, selectTime, 24 * 60 * 60 * 1000 , pi);
        // A sticky restart may pass a null intent, and this method never reads it.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("xiaoyong", "onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("xiaoyong", "onDestroy");
        super.onDestroy();
    }
}
