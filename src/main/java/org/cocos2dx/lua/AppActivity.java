package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.valrenix.wolfman.bugout.BugoutUtil;
import com.valrenix.wolfman.live.LiveUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Its lifecycle hands on to the game's Java helpers.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity appActivity;
    public static boolean ifInitYYSDK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appActivity = this;
        LiveUtil.setAppActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BugoutUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BugoutUtil.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        BugoutUtil.dispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Brings the game's task to the front.
     */
    public void enterForeground() {
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * @param pattern comma-separated milliseconds, alternately off and on, e.g. "0,200,100,200"
     */
    public void vibrator(String pattern) {
        String[] parts = pattern.split(",");
        long[] timings = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            timings[i] = Long.parseLong(parts[i].trim());
        }
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(timings, -1);
    }
}
