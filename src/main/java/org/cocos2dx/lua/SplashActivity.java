/*
 * Launcher activity built on the supersdk splash base: it passes no animation, and when the splash
 * ends it starts AppActivity and finishes itself.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.view.animation.Animation;

import com.duowan.supersdk.ui.AbsSplashActivity;

/**
 * The launcher: shows the splash, then the game.
 */
public class SplashActivity extends AbsSplashActivity {
    @Override
    public Animation getAnimation() {
        return null;
    }

    @Override
    public void onSplashEnd() {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
