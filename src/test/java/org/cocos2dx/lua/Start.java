package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start (README): Robolectric as the host launches the game's launcher, lets the splash end
 * and leaves the game's activity running, with the app's log on the console. The SDK server's
 * stand-in runs on the port of the manifest's setting (YYPLAYSDK_SERVER_URL).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("SDK server stand-in: " + SdkServer.start(8790));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Running: " + game.getClass().getName() + (game.isFinishing() ? " (finishing)" : ""));
    }
}
