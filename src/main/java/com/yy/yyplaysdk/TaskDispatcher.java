package com.yy.yyplaysdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on a thread named by number. 1, the main thread, is the one there is.
 */
public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(int thread, Runnable task) {
        handlerFor(thread).post(task);
    }

    public void postDelayed(int thread, Runnable task, long delayMillis) {
        handlerFor(thread).postDelayed(task, delayMillis);
    }

    /**
     * A null token removes every pending run of the task.
     */
    public void removeCallbacks(int thread, Runnable task, Object token) {
        handlerFor(thread).removeCallbacks(task, token);
    }

    private Handler handlerFor(int thread) {
        if (thread != 1) {
            throw new IllegalArgumentException("No thread " + thread);
        }
        return mainHandler;
    }
}
