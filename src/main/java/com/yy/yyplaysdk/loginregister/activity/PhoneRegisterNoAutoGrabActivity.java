/*
 * Registers a new account by phone: it sends a register SMS code, verifies it, and then opens the
 * set-password step with the returned token. Sending can fail with -600, which opens a captcha
 * dialog; its answer is saved in picCode and goes with the resend and later with the token.
 * Network failures and missing data show a toast, and server errors show the server's message.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.AccountApi;
import com.yy.yyplaysdk.AccountHelper;
import com.yy.yyplaysdk.ApiCallback;
import com.yy.yyplaysdk.AnalyticsTracker;
import com.yy.yyplaysdk.CaptchaDialog;
import com.yy.yyplaysdk.CodeSendCallback;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ToastUtils;
import com.yy.yyplaysdk.model.SmsCodeModel;

import java.io.IOException;

import okhttp3.Request;

public class PhoneRegisterNoAutoGrabActivity extends PhoneRegisterActivity implements CaptchaDialog.CaptchaListener {


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackPhoneRegisterPageShow();
    }

    @Override
    public void onGetSmsButtonClicked(CodeSendCallback callback) {
        requestSmsCode(callback);
        AnalyticsTracker.trackPhoneRegisterGetSms();
    }

    @Override
    public void onRegisterButtonClicked(final String phoneNumber, String code) {
        AccountApi accountApi = new AccountApi();
        // Uses the phone and code passed in by the base class after its checks, rather than
        // reading the views again.
        accountApi.verifySmsCode(gameId, phoneNumber, code, new ApiCallback(SmsCodeModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.show(getString(ResourceUtils.getStringId("ypd_network_error")));
            }

            @Override
            public void onResponse(Object source) {
                // A null response or missing data ends the flow, and no set-password screen opens.
                if (source == null || ((SmsCodeModel) source).getData() == null) {
                    ToastUtils.show(getString(ResourceUtils.getStringId("ypd_network_error")));
                    return;
                }
                String smsToken = ((SmsCodeModel) source).getData().getSmsToken();
                // picCode holds the captcha answer stored by onCaptchaResult, or null when no
                // captcha was shown, and is passed on with the token.
                AccountHelper.startSetPassword(gameId, 0L, phoneNumber, smsToken, picCode, true, false);
            }

            @Override
            public void onReceivedError(int errorCode, String errorMsg, String rawResponse) {
                ToastUtils.show(errorMsg);
            }
        });

        // Recorded as soon as the request is sent, before any answer arrives.
        AnalyticsTracker.trackPhoneRegisterSubmit();
    }

    private void requestSmsCode(final CodeSendCallback callback) {
        if (callback != null) {
            callback.onSendStart();
        }
        AccountApi accountApi = new AccountApi();
        // The number is read from the countdown button view.
        accountApi.sendRegisterSmsCode(gameId, countdownButton.getText(), picCode, new ApiCallback(SmsCodeModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                // Fixed text on network failure, while server errors below show the server's own
                // message.
                ToastUtils.show("获取失败，请稍后重试");
                if (callback != null) {
                    callback.onSendFailed();
                }
            }

            @Override
            public void onResponse(Object source) {
            }

            @Override
            public void onReceivedError(int errorCode, String errorMsg, String rawResponse) {
                // -600: a picture captcha is required first
                if (errorCode == -600) {
                    showCaptchaDialog(rawResponse);
                } else {
                    ToastUtils.show(errorMsg);
                }
                // Here the captcha or message comes before the failure notice to the callback, the
                // reverse of the bind screen's order.
                if (callback != null) {
                    callback.onSendFailed();
                }
            }
        });
    }

    private void showCaptchaDialog(String data) {
        CaptchaDialog dialog = new CaptchaDialog(this, this);
        dialog.setCancelable(false).setCaptchaData(data).show();
    }

    @Override
    public void loadCaptchaImage(ImageView imageView) {
        // The image URL is built from the number now in the countdown view, the same text the send
        // request reads.
        Picasso.with(imageView.getContext()).load(new AccountApi().getCaptchaUrl(countdownButton.getText())).into(imageView);
    }

    @Override
    public void onCaptchaResult(String result) {
        // Stored so both this resend and the later verify step carry the captcha answer.
        this.picCode = result;
        requestSmsCode(null);
    }
}
