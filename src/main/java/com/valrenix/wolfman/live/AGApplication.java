package com.valrenix.wolfman.live;

import android.app.Application;

import com.valrenix.wolfman.live.model.WorkerThread;

/**
 * The game's application: holds the worker of the live video room once an app id is known.
 */
public class AGApplication extends Application {
    private WorkerThread mWorkerThread;

    public synchronized void initWorkerThread(String appId) {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext(), appId);
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }
}
