/*
 * Template for the SDK screens. onCreate registers the activity with ActivityManager and validates
 * the launch intent. Only if that passes does it inflate the subclass layout, lock orientation and
 * call the subclass hooks in a fixed order: findViews, setListeners, prepareContent, loadData,
 * then the shared initViews for the back button and logo. A failed check finishes the activity
 * before any hook runs, so the hooks can rely on gameSession and gameId being set. Between
 * onResume and onPause the activity is attached to its LoginListenerHub, which is refreshed on
 * each change.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.yyplaysdk.AccountHelper;
import com.yy.yyplaysdk.ActivityManager;
import com.yy.yyplaysdk.DensityUtils;
import com.yy.yyplaysdk.GameUtils;
import com.yy.yyplaysdk.LoginListenerHub;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.SdkRuntime;

/**
 * Base activity for all activities.
 * common works done here.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Looked up by game id in checkIntentData; stays null if an earlier check fails.
     */
    protected LoginListenerHub gameSession;
    protected String gameId;
    @Nullable
    protected ImageView gameIconView;
    /**
     * Package-private and nullable; set by initViews only when the layout has the view.
     */
    @Nullable
    ImageView backButton;
    private View contentView;

    protected abstract boolean hasBackButton();

    protected abstract int getLayoutResId();

    protected abstract void findViews();

    protected abstract void setListeners();

    protected abstract void loadData();

    protected abstract void prepareContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().add(this);
        if (checkIntentData()) {
            // A subclass returning 0 gets no layout from here and has to set its own content view.
            if (getLayoutResId() != 0) {
                // Inflated without a parent, so the size comes from createContentLayoutParams
                // rather than the layout's root attributes.
                contentView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
                setContentView(contentView, createContentLayoutParams());
            }
            setFinishOnTouchOutside(false);
            // Only landscape or portrait is requested. isLandscape matches the exact landscape
            // constant, so reverse landscape and any other value lock to portrait.
            setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // findViews runs first so the later hooks can use the views it looks up; initViews
            // runs last, after the subclass hooks.
            findViews();
            setListeners();
            prepareContent();
            loadData();
            initViews();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each destroy of this activity releases the shared SdkRuntime.
        SdkRuntime.getInstance().release();
    }

    public ViewGroup.LayoutParams createContentLayoutParams() {
        // Fixed sizes in dp, converted to pixels: 360 by 230 in landscape, 260 by 320 in portrait.
        return isLandscape() ? new ViewGroup.LayoutParams(
                DensityUtils.dpToPx(360.0F),
                DensityUtils.dpToPx(230.0F)) :
                new ViewGroup.LayoutParams(
                        DensityUtils.dpToPx(260.0F),
                        DensityUtils.dpToPx(320.0F));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gameSession is null when the intent check failed before the hub lookup, and this guard
        // skips attaching then.
        if (null != gameSession) {
            gameSession.attach(this);
            gameSession.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != gameSession) {
            gameSession.detach(this);
            // The hub is refreshed after detaching as well as after attaching, so it sees both
            // changes.
            gameSession.refresh();
        }
    }

    /**
     * Three checks: a non-empty identify token that AccountHelper accepts, a non-empty game id
     * that the token was issued for, and a registered LoginListenerHub for that id. Any failure
     * returns false, and onCreate then finishes the activity.
     */
    protected boolean checkIntentData() {
        final String token = getIntent().getStringExtra("intent_key_identify");
        if (TextUtils.isEmpty(token) || !AccountHelper.isValidIdentify(token)) {
            return false;
        }

        gameId = getIntent().getStringExtra("intent_key_id");

        if (TextUtils.isEmpty(gameId) || !token.equals(AccountHelper.identityFor(gameId))) {
            return false;
        }

        gameSession = LoginListenerHub.get(gameId);
        if (null == gameSession) {
            return false;
        }
        return true;
    }

    /**
     * init the activity contents.
     */
    private void initViews() {

        // Views are looked up by resource name; a layout without them leaves the fields null and
        // skips their setup.
        backButton = (ImageView) findViewById(ResourceUtils.getViewId("ypd_iv_back"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // GONE rather than INVISIBLE, so a hidden back button takes no space.
            backButton.setVisibility(hasBackButton() ? View.VISIBLE : View.GONE);
        }
        gameIconView = (ImageView) findViewById(ResourceUtils.getViewId("ypd_iv_gameicon_img"));
        if (null != gameIconView) {
            // Platform packages get a centered logo and other games a cropped one; each has a
            // landscape and a portrait drawable.
            if (GameUtils.isPlatformPackage(gameSession.getConfig().packageName)) {
                gameIconView.setScaleType(ImageView.ScaleType.CENTER);
                gameIconView.setImageResource(isLandscape()
                        ? ResourceUtils.getDrawableId("ypd_yy_bear_logo") : ResourceUtils.getDrawableId("ypd_yy_bear_logo_protrait"));
            } else {
                gameIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gameIconView.setImageResource(isLandscape()
                        ? ResourceUtils.getDrawableId("ypd_yyplaysdk_logo_horizon") : ResourceUtils.getDrawableId("ypd_yyplaysdk_logo_vertical"));
            }
        }
    }


    protected boolean isLandscape() {
        // Only the exact landscape constant counts; reverse landscape is treated as portrait.
        return gameSession.getConfig().orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
