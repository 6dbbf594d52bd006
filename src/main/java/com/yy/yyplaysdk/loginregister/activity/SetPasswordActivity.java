/*
 * Final step of phone registration or password reset: the user enters a password, which is sent
 * with the phone number and SMS token received through the intent. prepareContent reads the intent
 * extras into fields. In register mode the data is passed to LoginManager. In reset mode the
 * server is called directly, and the returned user is written into every stored record with the
 * same uid and then logged in. The reset flag also decides which analytics events fire.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yy.yyplaysdk.AccountApi;
import com.yy.yyplaysdk.ApiCallback;
import com.yy.yyplaysdk.AnalyticsTracker;
import com.yy.yyplaysdk.LoginManager;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ToastUtils;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.model.UserModel;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.account.SourceState;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.PasswordView;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in prepareContent; callers that start this screen have to use the
     * same keys.
     */
    static String KEY_PHONE = "phone";
    static String KEY_SMS_TOKEN = "smsToken";
    static String KEY_PIC_CODE = "piccode";
    static String KEY_HIDE_TIP = "hide";
    static String KEY_RESET = "reset";
    private PasswordView passwordView;
    private Button enterGameButton;

    private TextView tipView;

    private String phone;
    private String smsToken;
    private String picCode;

    private boolean hideTip;
    private boolean resetMode;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return isLandscape() ? ResourceUtils.getLayoutId("ypd_activity_set_password_horizon") : ResourceUtils.getLayoutId("ypd_activity_set_password_vertical");
    }

    @Override
    protected void findViews() {
        passwordView = (PasswordView) findViewById(ResourceUtils.getViewId("ypd_passwordview"));
        enterGameButton = (Button) findViewById(ResourceUtils.getViewId("ypd_btn_enter_game"));
        tipView = (TextView) findViewById(ResourceUtils.getViewId("ypd_tv_setpassword_tip"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-show event is recorded only in register mode; reset mode records none here.
        if (!resetMode) {
            AnalyticsTracker.trackSetPasswordPageShow();
        }
    }

    @Override
    protected void setListeners() {
        enterGameButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Reads hideTip as set from the intent by prepareContent.
        tipView.setVisibility(hideTip ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void prepareContent() {
        phone = getIntent().getStringExtra(KEY_PHONE);
        smsToken = getIntent().getStringExtra(KEY_SMS_TOKEN);
        picCode = getIntent().getStringExtra(KEY_PIC_CODE);
        // Without these extras the tip is hidden and register mode is used.
        hideTip = getIntent().getBooleanExtra(KEY_HIDE_TIP, true);
        resetMode = getIntent().getBooleanExtra(KEY_RESET, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId("ypd_btn_enter_game")) {
            // Invalid input stops both modes; the submit event fires only after the request has
            // been started.
            if (passwordView.isValid()) {
                if (resetMode) {
                    resetPassword();
                    AnalyticsTracker.trackResetPasswordSubmit();
                } else {
                    registerWithPassword();
                    AnalyticsTracker.trackSetPasswordSubmit();
                }
            }
        }
    }

    private void registerWithPassword() {
        // The captcha answer from the earlier SMS step goes along with the token, and the result
        // is handled inside LoginManager.
        LoginManager.getInstance().registerWithSmsToken(gameId, phone, passwordView.getText(), smsToken, picCode);
    }

    private void saveUserAndLogin(User user) {
        // The phone from the intent is set on the user before it is stored or logged in.
        user.setMobile(phone);
        // Every stored row whose uid matches gets the new account and cookie; with no rows nothing
        // is saved and login still goes ahead.
        List<JOwnedItem> items = JOwnedItem.queryRows(new String[]{"uid"}, new String[]{String.valueOf(user.getUid())});
        for (JOwnedItem item : items) {
            item.account = user.getAccount();
            item.cookie = user.getCookie();
            JOwnedItem.save(item);
        }

        // Logs in as a phone login, tagged as coming from this page.
        LoginManager.getInstance().handleLogin(gameId, user, LoginType.LoginType_Phone, SourceState.SetPasswordPage);
    }

    private void resetPassword() {
        AccountApi accountApi = new AccountApi();
        accountApi.resetPassword(gameId, phone, passwordView.getText(), smsToken, new ApiCallback(UserModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.show(getString(ResourceUtils.getStringId("ypd_network_error")));
            }

            @Override
            public void onResponse(Object response) {
                UserModel source = (UserModel) response;
                // A null response or missing data ends silently, with no toast.
                if (source == null || source.getData() == null) {
                    return;
                }

                saveUserAndLogin(source.getData());
            }

            @Override
            public void onReceivedError(int errorCode, String errorMsg, String rawResponse) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the captcha answer when the screen is destroyed.
        picCode = null;
        super.onDestroy();
    }
}
