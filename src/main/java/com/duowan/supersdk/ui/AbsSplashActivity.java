/*
 * Full-screen splash base class: onCreate sets a process-wide created flag, may end the splash at
 * once when a meta-data switch turns it off, shows an asset bitmap stretched over the screen and
 * posts a fallback end task after 5000. onResume then starts the subclass's animation, or an
 * AlphaAnimationBuilder fade when that is null. The animation's end, the delayed task and a
 * missing asset all race to end the splash, and every path sets splashEnded before calling
 * onSplashEnd, so onSplashEnd runs at most once per instance.
 */
package com.duowan.supersdk.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.supersdk.task.TaskScheduler;
import com.duowan.supersdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用方法 1 在manifest声明此activity为首个显示的activity 2 调用isSplashCreated()，会返回是否进入过此activity。
 */
public abstract class AbsSplashActivity extends Activity {

    /**
     * Static, so it is shared by every instance for the life of the process, and nothing here
     * resets it to false.
     */
    private static AtomicBoolean createdFlag = new AtomicBoolean(false);

    private RelativeLayout splashLayout;

    private Animation splashAnimation = null;

    /**
     * Per-instance guard: getAndSet(true) returns the old value, so only the first path to flip it
     * calls onSplashEnd.
     */
    private AtomicBoolean splashEnded = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //1 标记activity已经执行
        createdFlag.getAndSet(true);
        // 2 根据开关，选择是否执行splash
        String switchStr = StringUtil.getMetaData(this, "YYSDK_FLASH_SWITCH");
        // Boolean.parseBoolean is true only for "true" in any case, so "false" or "off" end the
        // splash here, while an absent or empty value keeps it on.
        if (!TextUtils.isEmpty(switchStr) && !Boolean.parseBoolean(switchStr)) {
            splashEnded.getAndSet(true);
            // The layout, image and delayed task below are still set up afterwards; the flag is
            // already set, so the later end paths skip onSplashEnd.
            onSplashEnd();
        }
        // 3 构建splash动画layout
        splashLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        splashLayout.setLayoutParams(params);
        splashLayout.setVisibility(View.VISIBLE);
        ImageView view = new ImageView(this);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // If the bitmap cannot be set, the layout is still shown, just without an image.
        try {
            view.setImageBitmap(loadSplashBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        splashLayout.addView(view);
        setContentView(splashLayout);
        // Fallback so the splash still ends if the animation never reports its end.
        TaskScheduler.postDelayed(endSplashTask, 5000);
    }

    public static boolean isSplashCreated() {
        // compareAndSet(true, true) succeeds only when the flag is already true and leaves it
        // unchanged, so this simply reads it.
        return createdFlag.compareAndSet(true, true);
    }

    private Bitmap loadSplashBitmap() {
        Resources resources = this.getResources();
        AssetManager am = resources.getAssets();
        Bitmap b = null;
        try {
            // Fixed asset path. If the file is missing, the splash ends (once) and the method
            // returns null.
            InputStream is = am.open("yygameflash/yygame_splash_bg.png");
            b = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The missing-asset path can be the first to end the splash, so it takes the same
            // once-only guard.
            if (!splashEnded.getAndSet(true)) {
                onSplashEnd();
            }
        }
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //4 根据逻辑设置动画
        splashAnimation = getAnimation();
        // A subclass may return null from getAnimation to take the default fade.
        if (null == splashAnimation) {
            splashAnimation = new AlphaAnimationBuilder(new AlphaAnimationBuilder.Config(
                    1500)).build();
        }
        splashLayout.startAnimation(splashAnimation);
        splashAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation a) {
                // onResume can run more than once, and each run starts an animation, so a later
                // end must not call onSplashEnd again.
                if (!splashEnded.getAndSet(true)) {
                    onSplashEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * 返回动画实例
     */
    public abstract Animation getAnimation();


    /**
     * Reached through the splashEnded guard, so a subclass can start its next screen here without
     * expecting a second call.
     */
    public abstract void onSplashEnd();

    private Runnable endSplashTask = new Runnable() {
        @Override
        public void run() {
            if (!splashEnded.getAndSet(true)) {
                onSplashEnd();
            }
        }
    };
}
