package com.yy.yyplaysdk;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK screens that are open, so that they can be closed together.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called by each SDK screen as it is created; the screen's application becomes the SDK's
     * context.
     */
    public void add(Activity activity) {
        SdkContextHolder.context = activity.getApplicationContext();
        prune();
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes every SDK screen still open.
     */
    public void finishAll() {
        prune();
        for (WeakReference<Activity> reference : activities) {
            reference.get().finish();
        }
        activities.clear();
    }

    /**
     * Finishes the open SDK screens of the class.
     */
    public void finish(Class<? extends Activity> screen) {
        prune();
        for (WeakReference<Activity> reference : activities) {
            if (screen.isInstance(reference.get())) {
                reference.get().finish();
            }
        }
    }

    private void prune() {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                iterator.remove();
            }
        }
    }
}
