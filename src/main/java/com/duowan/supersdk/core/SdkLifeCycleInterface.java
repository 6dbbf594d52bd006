package com.duowan.supersdk.core;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's lifecycle, as DwSuperPlatform hands it on to the channel.
 */
public interface SdkLifeCycleInterface {
    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onRestart(Activity activity);

    public void onDestroy(Activity activity);

    public void onNewIntent(Activity activity, Intent intent);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /** The game's screen turned; orientation is handed on as the game gives it. */
    public void changeOrientation(Activity activity, int orientation);
}
