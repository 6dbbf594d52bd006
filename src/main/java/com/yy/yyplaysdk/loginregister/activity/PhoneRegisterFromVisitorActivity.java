/*
 * Binds a phone number to the account currently in the game session, reusing the phone register
 * screen. A tap on the send-code button requests a bind SMS; an error of -600 opens a captcha
 * dialog whose answer is stored in picCode and triggers a second send. On submit the code is
 * verified to get an SMS token, and the token is sent with the stored account's uid and cookie to
 * bind the phone. Success notifies the game's login listener and AccountHelper. Each network step
 * starts only after the previous one succeeds, and a failure ends the chain with a toast.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yy.yyplaysdk.AccountApi;
import com.yy.yyplaysdk.ApiCallback;
import com.yy.yyplaysdk.AccountHelper;
import com.yy.yyplaysdk.AnalyticsTracker;
import com.yy.yyplaysdk.CaptchaDialog;
import com.yy.yyplaysdk.CodeSendCallback;
import com.yy.yyplaysdk.LoginListenerHub;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ToastUtils;
import com.yy.yyplaysdk.model.SmsCodeModel;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;

import java.io.IOException;

import okhttp3.Request;

public class PhoneRegisterFromVisitorActivity extends PhoneRegisterActivity implements CaptchaDialog.CaptchaListener {
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackBindPhonePageShow();
    }

    @Override
    protected void prepareContent() {
        super.prepareContent();
    }

    @Override
    public void onGetSmsButtonClicked(CodeSendCallback callback) {
        requestSmsCode(callback);
        AnalyticsTracker.trackBindPhoneGetSms();
    }

    @Override
    public void onRegisterButtonClicked(String phone, String code) {
        // Re-validates and reads phone and code from the views again instead of using the
        // arguments.
        if (isInputValid()) {
            verifySmsCode();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Replaces the layout's button label with a bind label.
        registerButton.setText("确认绑定");
    }

    private void requestSmsCode(final CodeSendCallback callback) {
        // A null callback comes from the captcha resend, where there is no countdown to start or
        // stop.
        if (callback != null) {
            callback.onSendStart();
        }
        AccountApi accountApi = new AccountApi();
        accountApi.sendBindSmsCode(gameId, countdownButton.getText(), picCode, new ApiCallback(String.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callback != null) {
                    callback.onSendFailed();
                }
            }

            @Override
            public void onResponse(Object source) {
            }

            @Override
            public void onReceivedError(int errorCode, String errorMsg, String rawResponse) {
                // Every server error reports a failed send to the caller before the captcha or
                // toast is shown.
                if (callback != null) {
                    callback.onSendFailed();
                }

                // -600: a picture captcha is required first
                if (errorCode == -600) {
                    showCaptchaDialog(rawResponse);
                } else {
                    ToastUtils.show(errorMsg);
                }
            }
        });
    }

    private void verifySmsCode() {
        AccountApi accountApi = new AccountApi();
        accountApi.verifySmsCode(gameId, countdownButton.getText(), verifyCodeView.getText(), new ApiCallback(SmsCodeModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.show(getString(ResourceUtils.getStringId("ypd_bind_failed")));
            }

            @Override
            public void onResponse(Object response) {
                SmsCodeModel source = (SmsCodeModel) response;
                // A null response or missing data means no token came back, and this is treated as
                // a bind failure.
                if (source == null || source.getData() == null) {
                    ToastUtils.show(getString(ResourceUtils.getStringId("ypd_bind_failed")));
                    return;
                }
                String smsToken = source.getData().getSmsToken();
                // A null token ends the flow with no message.
                if (smsToken != null) {
                    bindPhone(smsToken);
                }
            }

            @Override
            public void onReceivedError(int errorCode, String errorMsg, String rawResponse) {
                ToastUtils.show(getString(ResourceUtils.getStringId("ypd_bind_failed")));
            }
        });
    }

    private void bindPhone(String smsToken) {
        // The uid and cookie come from the stored record for the current session account.
        JOwnedItem ownedItem = JOwnedItem.info(gameSession.getCurrentAccount().uid);
        AccountApi accountApi = new AccountApi();
        accountApi.bindPhone(gameId, ownedItem.uid, ownedItem.cookie, smsToken, null, new ApiCallback(String.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.show(getString(ResourceUtils.getStringId("ypd_bind_failed")));
            }

            @Override
            public void onResponse(Object source) {
                ToastUtils.show(getString(ResourceUtils.getStringId("ypd_bind_success")));
                // Reports the bound account to the game's login listener as a successful login
                // with its existing login type.
                LoginListenerHub.getListener(gameId).onLoginRes(true, gameSession.getCurrentAccount().loginType, gameSession.getCurrentAccount());
                AccountHelper.onBindSuccess(gameId);
            }

            @Override
            public void onReceivedError(int errorCode, String errorMsg, String rawResponse) {
                // Server errors show the server's own message instead of the generic bind-failed
                // text.
                ToastUtils.show(errorMsg);
            }
        });
    }

    private void showCaptchaDialog(String data) {
        CaptchaDialog dialog = new CaptchaDialog(this, this);
        dialog.setCancelable(false).setCaptchaData(data).show();
    }


    private boolean isInputValid() {
        return countdownButton.isPhoneValid() & verifyCodeView.isValid();
    }

    @Override
    public void loadCaptchaImage(ImageView imageView) {
        // The captcha image URL is built from the number now in the countdown view, which is the
        // same text the send request reads.
        Picasso.with(imageView.getContext()).load(new AccountApi().getCaptchaUrl(countdownButton.getText())).into(imageView);
    }

    @Override
    public void onCaptchaResult(String result) {
        // Later sends include this answer. The resend passes no callback, so the countdown view
        // gets no start or failure notice for it.
        this.picCode = result;
        requestSmsCode(null);
    }
}
