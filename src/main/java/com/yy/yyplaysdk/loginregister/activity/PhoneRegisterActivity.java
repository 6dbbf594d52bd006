/*
 * Base screen for registering or binding with a phone number and an SMS code; subclasses decide
 * how the code is sent and what happens on submit. The countdown button holds the phone number and
 * forwards its send-code taps, with a callback, to onGetSmsButtonClicked. The register button
 * passes a one-second gate and both views' validation before onRegisterButtonClicked gets the
 * phone and code text. picCode is shared with subclasses to hold a captcha answer.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.view.View;
import android.widget.Button;

import com.yy.yyplaysdk.AnalyticsTracker;
import com.yy.yyplaysdk.CodeSendCallback;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ui.PhoneCountdownButtonView;
import com.yy.yyplaysdk.ui.VeiryCodeView;

abstract public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener, PhoneCountdownButtonView.CountButtonClickListener {
    protected PhoneCountdownButtonView countdownButton;
    protected VeiryCodeView verifyCodeView;
    protected Button registerButton;

    /**
     * Captcha answer set by subclasses; null until one is given.
     */
    protected String picCode;

    private long lastClickTime = 0;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        // Landscape and portrait use different layouts, and each must contain the three view ids
        // that findViews looks up.
        return isLandscape() ? ResourceUtils.getLayoutId("ypd_activity_change_phone_register_horizon") : ResourceUtils.getLayoutId("ypd_activity_change_phone_register_vertical");
    }

    @Override
    protected void prepareContent() {

    }

    @Override
    protected void findViews() {
        countdownButton = (PhoneCountdownButtonView) findViewById(ResourceUtils.getViewId("ypd_phonebuttonView"));
        verifyCodeView = (VeiryCodeView) findViewById(ResourceUtils.getViewId("ypd_vericodeview"));
        registerButton = (Button) findViewById(ResourceUtils.getViewId("ypd_btn_phone_register"));
    }

    @Override
    protected void setListeners() {
        countdownButton.setCountButtonClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId("ypd_btn_phone_register")) {
            // ignore clicks within one second of the previous one
            long nowTime = System.currentTimeMillis();
            // An ignored click also moves the window forward, so taps kept under one second apart
            // are never acted on.
            if (nowTime - lastClickTime < 1000) {
                lastClickTime = nowTime;
                return;
            }
            lastClickTime = nowTime;
            if (isInputValid()) {
                onRegisterButtonClicked(countdownButton.getText(), verifyCodeView.getText());
            }

            // Recorded for each click that gets past the gate, whether or not the input passed
            // validation.
            AnalyticsTracker.trackRegisterButtonClick();
        }
    }

    @Override
    public void onCountButtonClick(CodeSendCallback callback) {
        onGetSmsButtonClicked(callback);
    }

    public abstract void onGetSmsButtonClicked(CodeSendCallback callback);

    public abstract void onRegisterButtonClicked(String phone, String code);

    private boolean isInputValid() {
        // Non-short-circuit & makes both views run their checks, so each can flag its own error even
        // when the first one fails.
        return countdownButton.isPhoneValid() & verifyCodeView.isValid();
    }
}
