/*
 * Builds an AlphaAnimation from fully transparent to opaque, taking its length from the Config
 * given at construction. Each call to build returns a new animation.
 */
package com.duowan.supersdk.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Builds a fade-in.
 */
public class AlphaAnimationBuilder {
    private final Config config;

    public AlphaAnimationBuilder(Config config) {
        this.config = config;
    }

    public Animation build() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // The duration is in milliseconds. Fill-after keeps the view opaque once the animation
        // ends instead of snapping back to transparent.
        animation.setDuration(config.durationMillis);
        animation.setFillAfter(true);
        return animation;
    }

    public static class Config {
        final int durationMillis;

        public Config(int durationMillis) {
            this.durationMillis = durationMillis;
        }
    }
}
