/*
 * Drives the update screen from property changes. Each KvoAnnotation-marked handler receives one
 * UpdateData property and does one of three things: it swaps the content view, it sets a view's
 * text or progress, or it stores a value for later use. The three content views are built once in
 * initViews and switched by the showView value. totalBytes is kept so that later curBytes changes
 * can show the remaining download size. A UiStateTracker is bound on the first resume and released
 * on destroy, and a stored install flag makes later resumes notify the game session.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.Analytics;
import com.yy.yyplaysdk.KvoHelper;
import com.yy.yyplaysdk.ProgressBarView;
import com.yy.yyplaysdk.ProgressTextView;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.UiStateTracker;
import com.yy.yyplaysdk.UpdateData;
import com.yy.yyplaysdk.UpdateDialog;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.math.BigDecimal;

public class UpdateActivity extends TranslucentActivity {

    private ProgressTextView progressTextView;

    private UpdateDialog updateDialog;
    private RelativeLayout.LayoutParams dialogLayoutParams;
    private UiStateTracker stateTracker;
    private ProgressBarView progressBar;
    /**
     * Set by onInstall and checked in onResume, so that resuming after an install has been
     * reported notifies the game session with gameId.
     */
    private boolean installed = false;
    /**
     * Total download size in bytes from totalBytes; until that change arrives it stays 0, which
     * makes onCurBytes append no size.
     */
    private long total;

    @Override
    protected void onDestroy() {
        // The tracker only exists once onResume has run. Clearing it lets a later
        // bindStateListeners create a fresh one.
        if (stateTracker != null) {
            stateTracker.release();
            stateTracker = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // A config value of 1 means fullscreen; any other value keeps the window's default flags.
        if (gameSession.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        createContentViews();
    }

    /**
     * Builds the three views that onShowView switches between. They must exist before any change
     * arrives, because the text and progress handlers call them directly.
     */
    private void createContentViews() {
        progressTextView = new ProgressTextView(this);

        updateDialog = new UpdateDialog(this);
        updateDialog.setCancelText(getString(
                ResourceUtils.getStringId("ypd_update_cancel")));
        updateDialog.setConfirmText(getString(
                ResourceUtils.getStringId("ypd_update_now")));
        updateDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackUpgradeChooseCancel(v);
            }
        });
        updateDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackUpgradeChooseNext(v);
            }
        });
        // The dialog is as wide as the ypd_dialog_width dimension, as tall as its content, and
        // centred in the parent.
        this.dialogLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(ResourceUtils.getDimenId("ypd_dialog_width")), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialogLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        progressBar = new ProgressBarView(this);
    }

    @KvoAnnotation(
            property = "show", valueClass = UpdateData.class,
            options = 1
    )
    public void onShow(KvoHelper.KvoChange change) {
        Boolean value = change.getValue(Boolean.class);
        // Only an explicit false closes the screen; true or a missing value leaves it open.
        if (!(value != null && (!value))) {
            return;
        }

        finish();
    }

    @KvoAnnotation(
            property = "showView", valueClass = UpdateData.class,
            options = 1
    )
    public void onShowView(KvoHelper.KvoChange change) {
        Integer value = change.getValue(Integer.class, 0);
        if (value == null) {
            return;
        }

        // 0 shows the progress text, 1 the update dialog and 4 the progress bar; any other value
        // keeps the current view.
        if (value == 0) {
            setContentView(progressTextView,ProgressTextView.LAYOUT_PARAMS);
        } else if (value == 1) {
            setContentView(updateDialog, dialogLayoutParams);
        } else if (value ==  4) {
            setContentView(progressBar,ProgressBarView.LAYOUT_PARAMS);
        }
    }

    @KvoAnnotation(
            property = "progressText", valueClass = UpdateData.class,
            options = 1
    )
    public void onProgressText(KvoHelper.KvoChange change) {
        String text = change.getValue(String.class);
        progressTextView.setText(text);
    }

    @KvoAnnotation(
            property = "description", valueClass = UpdateData.class,
            options = 1
    )
    public void onDescription(KvoHelper.KvoChange change) {
        String text = change.getValue(String.class);
        updateDialog.setText(text);
    }

    @KvoAnnotation(
            property = "curBytes", valueClass = UpdateData.class,
            options = 1
    )
    public void onCurBytes(KvoHelper.KvoChange change) {
        Long newValue = change.getValue(Long.class);
        // Clamps to zero so that a current count above the total never gives a negative size.
        long remaining = total - newValue < 0 ? 0 : total - newValue;
        // Dividing by 1048576 turns bytes into megabytes. The divisor is a power of two, so the
        // exact quotient always terminates and divide without a scale cannot throw.
        BigDecimal remainingMb = new BigDecimal(remaining).divide(new BigDecimal(1024 * 1024));
        String downSize = "";
        // Example: total 5242880 and current 1048576 leave 4194304 bytes, which is 4 MB, shown as
        // (4.0M). Once the download is complete, nothing is appended.
        if(remainingMb.compareTo(BigDecimal.ZERO) > 0){
            downSize = "(" + remainingMb.setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "M)";
        }
        progressBar.statusView.setText(getString(ResourceUtils.getStringId("ypd_doing_upgrade")) + downSize);
    }

    @KvoAnnotation(
            property = "totalBytes", valueClass = UpdateData.class,
            options = 1
    )
    public void onTotalBytes(KvoHelper.KvoChange change) {
        total = change.getValue(Long.class);
    }

    @KvoAnnotation(
            property = "downloadRate", valueClass = UpdateData.class,
            options = 1
    )
    public void onDownloadRate(KvoHelper.KvoChange change) {
        // The rate arrives as a fraction: 0.456 becomes 45.6, and intValue truncates it to a
        // progress of 45.
        Double newValue = change.getValue(Double.class) * 100;
        progressBar.setProgress(newValue.intValue());
    }

    @KvoAnnotation(
            property = "appId", valueClass = UpdateData.class,
            options = 1
    )
    public void onAppId(KvoHelper.KvoChange change) {
        // Stores the inherited gameId, which the analytics events and the resume notification use.
        gameId = change.getValue(String.class);
    }

    private void trackUpgradeChooseNext(View button) {
        Analytics.instance.track("UpgradeChooseNext",gameId);
    }

    private void trackUpgradeChooseCancel(final View button) {
        Analytics.instance.track("UpgradeChooseCancle",gameId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(installed){
            gameSession.notifyResume(gameId);
        }

        bindStateListeners();
    }

    private void bindStateListeners() {
        // Binds only once; later resumes reuse the tracker until onDestroy releases it.
        if (stateTracker == null) {
            stateTracker = new UiStateTracker(this);
            stateTracker.bind("updateState", gameSession.getUiState().state);
            stateTracker.bind("UIState", gameSession.getUiState());
        }
    }

    @KvoAnnotation(
            property = "install", valueClass = UpdateData.class,
            options = 1
    )
    public void onInstall(KvoHelper.KvoChange change) {
        // A missing value counts as not installed.
        installed = change.getValue(Boolean.class, false);
    }
}
