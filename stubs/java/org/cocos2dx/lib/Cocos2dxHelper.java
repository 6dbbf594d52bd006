// Stand-in for the cocos2d-x engine's helper: the engine has no GL thread here, so GL-thread work
// is queued on the main looper and runs in the order it was posted.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
