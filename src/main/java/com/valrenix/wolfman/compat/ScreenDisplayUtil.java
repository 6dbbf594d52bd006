/*
 * Wraps a full wake lock for the given context; create must run before acquire or release, because
 * both use the wakeLock field that create fills in.
 */
package com.valrenix.wolfman.compat;

import android.content.Context;
import android.os.PowerManager;

public class ScreenDisplayUtil {
    private Context context = null;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    public ScreenDisplayUtil(Context context){
        this.context=context;
    }

    public void create(){
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    public void acquire() {
        wakeLock.acquire();
    }

    public void release() {
        wakeLock.release();
    }
}
