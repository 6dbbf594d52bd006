/*
 * Game activity that passes its lifecycle calls, activity results, permission results,
 * configuration changes, back presses and touches on to YYUtil, BugoutUtil and LiveUtil. onCreate
 * stores the instance in the static appActivity and hands it to LiveUtil so other code can reach
 * the running activity. It also brings the game's task to the front and plays vibration patterns
 * given as strings.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.valrenix.wolfman.bugout.BugoutUtil;
import com.valrenix.wolfman.YY.YYUtil;
import com.valrenix.wolfman.live.LiveUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Its lifecycle hands on to the game's Java helpers.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared in this class, so it keeps pointing at the latest created
     * instance even after that instance is destroyed.
     */
    public static AppActivity appActivity;
    public static boolean ifInitYYSDK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the engine's onCreate calls already finds
        // appActivity and LiveUtil's activity set.
        appActivity = this;
        LiveUtil.setAppActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // super runs first, so YYUtil and BugoutUtil see the activity already resumed; onPause
        // below keeps the same order.
        super.onResume();
        BugoutUtil.onResume(this);
        YYUtil.onYYResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BugoutUtil.onPause(this);
        YYUtil.onYYPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YYUtil.onYYNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YYUtil.onYYRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YYUtil.onYYStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YYUtil.onYYDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YYUtil.onYYActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YYUtil.onYYRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The game does not close on back: the channel layer has it ask first.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never finishes the activity;
        // any closing has to come from YYUtil.
        YYUtil.onYYBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YYUtil.onYYConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to BugoutUtil before normal dispatch; only super's return value decides
        // whether the event counts as handled.
        BugoutUtil.dispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Brings the game's task to the front.
     */
    public void enterForeground() {
        Intent intent = new Intent(this, AppActivity.class);
        // REORDER_TO_FRONT moves an existing AppActivity to the top of its task instead of
        // stacking a new one; that instance then receives the intent through onNewIntent, which
        // passes it on to YYUtil.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * @param pattern comma-separated milliseconds, alternately off and on, e.g. "0,200,100,200"
     */
    public void vibrator(String pattern) {
        // "0,200,100,200" becomes {0, 200, 100, 200}: wait 0 ms, vibrate 200, pause 100, vibrate
        // 200, then stop, since repeat index -1 plays it once; spaces are trimmed, and a part that
        // is not a number throws NumberFormatException.
        String[] parts = pattern.split(",");
        long[] timings = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            timings[i] = Long.parseLong(parts[i].trim());
        }
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(timings, -1);
    }
}
