/*
 * Hosts a small view centered on a dimmed full-screen root instead of a normal layout, for
 * subclasses that build their content in initViews. onCreate installs the root and calls initViews
 * only when checkIntentData passes; the setContentView overloads then swap the root's single
 * child. cancelable decides whether a tap on the dimmed area or the back key closes the screen.
 * The busy flag with its 300 ms timer gives subclasses a way to ignore repeated actions, and
 * finish and back both turn off the transition animation.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.TaskDispatcher;
import com.yy.yyplaysdk.ResourceUtils;

public class TranslucentActivity extends BaseActivity {
    private static final long DELAY_MILLIS = 300L;

    private RelativeLayout rootLayout;
    private boolean cancelable = false;
    /**
     * True from startBusyTimer until 300 ms after its latest call.
     */
    private boolean busy = false;


    private Runnable resetBusyTask = new Runnable() {
        @Override
        public void run() {
            // While the activity is finishing, the flag is left set.
            if (!isFinishing()) {
                busy = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkIntentData()) {
            rootLayout = new RelativeLayout(this);
            // An alpha of 0x41 gives black at about 25% opacity behind the content.
            rootLayout.setBackgroundColor(0x41000000);
            // Goes to super because this class's own overload adds views into rootLayout, and here
            // rootLayout is the view being installed.
            super.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that reach the root, outside the content, close the screen only when it
                    // is cancelable.
                    if (cancelable) {
                        finish();
                    }
                }
            });
            // Called after rootLayout exists, so subclasses can call setContentView from here.
            initViews();
        } else {
            finish();
        }
    }

    protected void initViews() {

    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void prepareContent() {

    }

    protected void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    protected boolean isBusy() {
        return busy;
    }

    protected void startBusyTimer() {
        busy = true;
        // Removing the pending reset first means repeated calls push the end of the busy period
        // out to 300 ms after the latest one.
        TaskDispatcher.getInstance().removeCallbacks(1,
                resetBusyTask,
                null);

        TaskDispatcher.getInstance().postDelayed(1,
                resetBusyTask,
                DELAY_MILLIS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content must be passed as a View so it can be placed into the dimmed root.
        throw new UnsupportedOperationException("TranslucentActivity cannot setContentView with layoutResID, use setContentView(View view) instead!");
    }

    @Override
    public void setContentView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The new view replaces any current content, so the root keeps only one child.
        rootLayout.removeAllViews();
        rootLayout.addView(view, params);
        view.requestFocus();
        ensureClickable(view);
    }

    public void clearContent() {
        rootLayout.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the screen is cancelable, and the zero-transition call drops the
        // close animation.
        if (cancelable) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void playEnterAnimation(View targetView) {
        Animation enterAnimation = AnimationUtils.loadAnimation(this, ResourceUtils.getAnimId("ypd_dialog_view_in"));
        targetView.startAnimation(enterAnimation);
    }

    // keeps clicks on the content from reaching the root layout, which may close the activity
    private void ensureClickable(View view) {
        // A view that already has a click listener is left as it is.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
        }
    }
}
