/*
 * Posts tasks with a delay to a Handler bound to the main looper, so they run on the UI thread
 * whatever thread calls postDelayed.
 */
package com.duowan.supersdk.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class TaskScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
