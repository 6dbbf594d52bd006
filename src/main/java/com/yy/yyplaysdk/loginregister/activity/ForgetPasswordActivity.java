/*
 * Handles the phone step of password recovery. The countdown button sends an SMS code once the
 * phone number is valid. Next verifies that code with the server and starts the reset-password
 * flow with the returned SMS token. If the server answers a send with code -600, a captcha dialog
 * is shown; its answer is stored in picCode and the code is sent again with it, and later sends
 * from this activity carry it too. Failures appear as toasts, and analytics events mark sends,
 * submits and successful verifications.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.AccountApi;
import com.yy.yyplaysdk.AccountHelper;
import com.yy.yyplaysdk.AnalyticsTracker;
import com.yy.yyplaysdk.ApiCallback;
import com.yy.yyplaysdk.CaptchaDialog;
import com.yy.yyplaysdk.CodeSendCallback;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ToastUtils;
import com.yy.yyplaysdk.model.SmsCodeModel;
import com.yy.yyplaysdk.ui.PhoneCountdownButtonView;
import com.yy.yyplaysdk.ui.VeiryCodeView;

import java.io.IOException;

import okhttp3.Request;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, CaptchaDialog.CaptchaListener, PhoneCountdownButtonView.CountButtonClickListener {
    private PhoneCountdownButtonView phoneButton;
    private Button nextButton;
    private TextView customerServiceView;
    private VeiryCodeView veriCodeView;
    /**
     * Captcha answer: null until the dialog returns one, then passed with each sendSmsCode.
     */
    private String picCode;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return isLandscape() ? ResourceUtils.getLayoutId("ypd_activity_forget_password_horizon") :
                ResourceUtils.getLayoutId("ypd_activity_forget_password_vertical");
    }

    @Override
    protected void findViews() {
        phoneButton = (PhoneCountdownButtonView) findViewById(ResourceUtils.getViewId("ypd_phonebuttonView"));
        nextButton = (Button) findViewById(ResourceUtils.getViewId("ypd_btn_next"));
        customerServiceView = (TextView) findViewById(ResourceUtils.getViewId("ypd_tv_customer_service"));
        veriCodeView = (VeiryCodeView) findViewById(ResourceUtils.getViewId("ypd_vericodeview"));
    }

    @Override
    protected void setListeners() {
        phoneButton.setCountButtonClickListener(this);
        nextButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void prepareContent() {

    }

    @Override
    public void onDestroy() {
        picCode = null;
        super.onDestroy();
    }

    // non-short-circuit so both views validate their input
    private boolean isInputValid() {
        return phoneButton.isPhoneValid() & veriCodeView.isValid();

    }

    private void submitVerification() {
        // Reported before the request, so it counts attempts, not successes.
        AnalyticsTracker.reportVerifySubmit();
        AccountApi accountApi = new AccountApi();
        accountApi.verifySmsCode(gameId, phoneButton.getText(), veriCodeView.getText(),
                new ApiCallback(SmsCodeModel.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.show(getString(ResourceUtils.getStringId("ypd_network_error")));
                    }

                    @Override
                    public void onResponse(Object data) {
                        // A null model, or a model without data, is reported the same way as a
                        // network error.
                        if (data == null || ((SmsCodeModel) data).getData() == null) {
                            ToastUtils.show(getString(ResourceUtils.getStringId("ypd_network_error")));
                            return;
                        }
                        String smsToken = ((SmsCodeModel) data).getData().getSmsToken();
                        // The phone number and the server's SMS token carry the verified state
                        // into the reset step; success is reported only after the reset is
                        // started.
                        AccountHelper.startResetPassword(gameId, 0L, phoneButton.getText(), smsToken, null, true, true);
                        AnalyticsTracker.reportVerifySuccess();
                    }

                    @Override
                    public void onReceivedError(int code, String errorMsg, String description) {
                        ToastUtils.show(errorMsg);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // The ids are resolved by name on each click; Next submits only when both inputs pass
        // validation.
        if (v.getId() == ResourceUtils.getViewId("ypd_btn_next")) {
            if (isInputValid()) {
                submitVerification();
            }
        }
        if (v.getId() == ResourceUtils.getViewId("ypd_tv_customer_service")) {
            AccountHelper.openCustomerService(gameId, 0L);
        }
    }

    @Override
    public void onCountButtonClick(CodeSendCallback callback) {
        // With an invalid phone nothing is sent, the callback is never called and no analytics
        // event is reported.
        if (phoneButton.isPhoneValid()) {
            sendSmsCode(callback);
            AnalyticsTracker.reportSendSmsCode();
        }
    }


    private void sendSmsCode(final CodeSendCallback callback) {
        AccountApi accountApi = new AccountApi();
        accountApi.sendSmsCode(gameId, phoneButton.getText(), picCode,
                new ApiCallback(String.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // The callback is null for the resend after a captcha, so no countdown is
                        // updated in that case.
                        if (callback != null) {
                            callback.onSendFailed();
                        }
                    }

                    @Override
                    public void onResponse(Object data) {
                        // Any parsed response counts as sent; the response data itself is not
                        // read.
                        if (callback != null) {
                            callback.onSent();
                        }
                    }

                    @Override
                    public void onReceivedError(int code, String errorMsg, String description) {
                        // The countdown button is told about the failure before any dialog
                        // appears. Code -600 means the server wants a captcha, and the description
                        // is the dialog's prompt.
                        if (callback != null) {
                            callback.onSendFailed();
                        }
                        if (code == -600) {
                            showDialog(description);
                        } else {
                            ToastUtils.show(errorMsg);
                        }

                    }
                });
    }

    @Override
    public void loadCaptchaImage(ImageView imageView) {
        AccountApi accountApi = new AccountApi();
        // The captcha image URL is built from the current phone number.
        String url = accountApi.getCaptchaUrl(phoneButton.getText());
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }

    @Override
    public void onCaptchaResult(String code) {
        picCode = code;
        // Resent with a null callback, so the countdown button hears nothing about this retry's
        // outcome.
        sendSmsCode(null);
    }

    private void showDialog(String data) {
        CaptchaDialog dialog = new CaptchaDialog(this, this);
        dialog.setCancelable(false).setCaptchaData(data).show();
    }

}
