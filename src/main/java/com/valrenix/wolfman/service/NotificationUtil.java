/*
 * Holds the process-wide reminder settings, 11:58:00 by default. AlarmService reads the time when
 * it schedules, and AlarmBroadcastReceiver reads the text on each broadcast. The values are lost
 * when the process dies.
 */
package com.valrenix.wolfman.service;

import android.util.Log;

public class NotificationUtil {
    public static String title = "新月狼人杀";
    public static String content = "是时候当一把预言家了~";
    public static int hour = 11;
    public static int minute = 58;
    public static int second = 0;

    /**
     * There is no range check. In AlarmService's sum, minute 75 adds 75 minutes. A new time takes
     * effect only at the next AlarmService start.
     */
    public static void initNotification(String title,String content,int hour,int minute,int second){
        Log.d("xiaoyong", "初始化通知");
        NotificationUtil.title = title;
        NotificationUtil.content = content;
        NotificationUtil.hour = hour;
        NotificationUtil.minute = minute;
        NotificationUtil.second = second;
        Log.d("xiaoyong", ""+hour);
        Log.d("xiaoyong", ""+minute);
        Log.d("xiaoyong", ""+second);
    }
}
