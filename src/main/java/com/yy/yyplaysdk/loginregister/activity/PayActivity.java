/*
 * Shows the payment dialog and keeps it in step with the session's PayState. A UiStateTracker
 * binds the activity to that state, and the KvoAnnotation methods react to changes in show,
 * progressText, channels and showType by switching the PayChannelView or finishing. User actions
 * go to the session's PayController: choosing a channel starts a payment, the close and back
 * buttons close it, and retry resets status to 0 and shows the channels again. Both listeners drop
 * taps while isBusy is true and start the busy timer on each tap they accept. A pause during a
 * payment leads to checkPayResult on the next resume.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.KvoHelper;
import com.yy.yyplaysdk.LogUtil;
import com.yy.yyplaysdk.PayChannelView;
import com.yy.yyplaysdk.PayController;
import com.yy.yyplaysdk.PayState;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.SdkContextHolder;
import com.yy.yyplaysdk.ToastUtils;
import com.yy.yyplaysdk.UiStateTracker;
import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

import java.util.List;

public class PayActivity extends TranslucentActivity {
    private UiStateTracker statTracker;
    private PayChannelView payView;
    private View closeButton;
    private View failedBackButton;
    private View successBackButton;
    private View failedRetryButton;
    /**
     * Raised in onPause while a payment is in progress and cleared in onResume, which then asks
     * for the result.
     */
    private boolean pendingPayResume = false;
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The busy check comes before the timer starts, so a second tap inside the busy window
            // is dropped.
            if (isBusy()) {
                return;
            }
            startBusyTimer();
            if (view == closeButton || view == failedBackButton || view == successBackButton) {
                gameSession.getPayController().close();
            } else if (view == failedRetryButton) {
                // Setting status back to 0 and showing the channels lets the user choose again.
                getPayState().status = 0;
                payView.showChannels(getPayState());
            }
        }
    };
    private PayChannelView.ChannelChooseListener channelChooseListener = new PayChannelView.ChannelChooseListener() {
        @Override
        public void onChannelChosen(int pay_channel) {
            if (isBusy()) {
                return;
            }
            startBusyTimer();
            // Only the first type whose channel id matches is used. If no type matches, the tap is
            // consumed by the busy timer and nothing starts.
            for (PayType type : gameSession.getPayTypes()) {
                if (type.getPayChannelId() == pay_channel) {
                    // channel 5 is WeChat pay
                    if (type.getPayChannelId() == 5 && !isWeChatInstalled(SdkContextHolder.context)) {
                        ToastUtils.show("请安装微信");
                        return;
                    }

                    gameSession.getPayController().startPay(PayActivity.this, type);
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (null != statTracker) {
            statTracker.unbindAll();
            statTracker = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PayController.REQUEST_PAY && gameSession.getPayController() != null) {
            // Only result code 257 calls onPayDone; any other result for the pay request cancels.
            if (resultCode == 257) {
                gameSession.getPayController().onPayDone();
            } else {
                Log.d("PayActivity", "onActivityResult" + resultCode );
                gameSession.getPayController().onPayCancel();
            }
        }
    }

    @Override
    protected void initViews() {
        payView = new PayChannelView(this);
        // Width comes from a dimension resource, height wraps the content, and the view is
        // centered in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(ResourceUtils.getDimenId("ypd_dialog_width")), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(payView, params);
        payView.setChannelChooseListener(channelChooseListener);
        payView.setButtonClickListener(buttonClickListener);
        closeButton = payView.findViewById(ResourceUtils.getViewId("ypd_vp_close"));
        failedBackButton = payView.findViewById(ResourceUtils.getViewId("ypd_vp_failed_back"));
        successBackButton = payView.findViewById(ResourceUtils.getViewId("ypd_vp_success_back"));
        failedRetryButton = payView.findViewById(ResourceUtils.getViewId("ypd_vp_failed_retry"));
        statTracker = new UiStateTracker(this);
        // Binding happens last, once payView and the buttons exist, because the bound methods use
        // them.
        statTracker.bind("UIState", gameSession.getPayInfo().payState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameSession.getPayController() == null) {
            return;
        }

        if (gameSession.getPayController().isPaying() && !pendingPayResume) {
            pendingPayResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingPayResume) {
            pendingPayResume = false;
            // isPaying is checked again because the payment may have ended while the activity was
            // paused.
            if (gameSession.getPayController() != null && gameSession.getPayController().isPaying()) {
                gameSession.getPayController().checkPayResult();
            }
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        // Scans every installed package for the WeChat package name; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    public void showMessage(String msg) {
        payView.showMessage(msg);
    }

    @KvoAnnotation(property = "show", valueClass = PayState.class, options = 1)
    public void setShowState(KvoHelper.KvoChange kvo) {
        Boolean show = kvo.getValue(Boolean.class);
        // Only an explicit false finishes the activity; null or true keeps it open.
        if (show != null && !show) {
            finish();
        }
    }

    @KvoAnnotation(property = "progressText", valueClass = PayState.class, options = 1)
    public void setProgressText(KvoHelper.KvoChange kvo) {
        String progressText = kvo.getValue(String.class);
        // Empty or null text leaves the current view unchanged.
        if (!TextUtils.isEmpty(progressText)) {
            payView.showProgress(progressText);
        }
    }

    @KvoAnnotation(property = "channels", valueClass = PayState.class, options = 1)
    public void setPayChannels(KvoHelper.KvoChange kvo) {
        // newValue is cast to a raw List and handed to the view unchecked.
        final List channels = (List) kvo.newValue;
        payView.setShowTypes(channels);
    }

    @KvoAnnotation(property = "showType", valueClass = PayState.class, options = 1)
    public void setShowType(KvoHelper.KvoChange kvo) {
        Integer type = kvo.getValue(Integer.class);
        // A missing value is logged and the change ignored.
        if (type == null) {
            LogUtil.error(this, "PayActivity setShowType got type null.");
            return;
        }

        // Each mode reads its texts from the current PayState, not from the change record.
        switch (type) {
            case PayState.SHOW_PROGRESS:
                payView.showProgress(getPayState().progressText);
                break;
            case PayState.SHOW_CHANNELS:
                payView.showChannels(getPayState());
                break;
            case PayState.SHOW_SUCCESS:
                payView.showSuccess(getPayState().successTitle, getPayState().successMessage);
                break;
            case PayState.SHOW_FAILED:
                payView.showFailed(getPayState().failedMessage);
                break;

            default:
                LogUtil.error(this, "PayActivity setShowType got invalid type:" + type);
                break;
        }
    }

    private PayState getPayState() {
        return gameSession.getPayInfo().payState;
    }
}
