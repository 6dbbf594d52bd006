/*
 * Registers with a phone number prefilled from the device and a password the user types. loadData
 * fills the number from PhoneNumberProvider. Once the password view accepts its input, the
 * register button hands number and password to LoginManager, and the result is handled there, not
 * in this screen.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.view.View;
import android.widget.Button;

import com.yy.yyplaysdk.LoginManager;
import com.yy.yyplaysdk.PhoneInputView;
import com.yy.yyplaysdk.PhoneNumberProvider;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ui.PasswordView;

public class PhoneRegisterAutoGrabActivity extends BaseActivity implements View.OnClickListener {
    private PhoneInputView phoneNumberView;
    private PasswordView passwordView;
    private Button registerButton;

    @Override
    protected boolean hasBackButton() {
        // No back button is offered on this screen.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return isLandscape() ? ResourceUtils.getLayoutId("ypd_activity_phone_auto_grab_register_horizon") : ResourceUtils.getLayoutId("ypd_activity_phone_auto_grab_register_vertical");
    }

    @Override
    protected void findViews() {
        phoneNumberView = (PhoneInputView) findViewById(ResourceUtils.getViewId("ypd_phone_change_number_view"));
        registerButton = (Button) findViewById(ResourceUtils.getViewId("ypd_btn_phone_register"));
        passwordView = (PasswordView) findViewById(ResourceUtils.getViewId("ypd_passwordview"));
    }

    @Override
    protected void setListeners() {
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Whatever text the view holds at submit time is what register sends.
        phoneNumberView.setText(new PhoneNumberProvider(this).getPhoneNumber());
    }

    @Override
    protected void prepareContent() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId("ypd_btn_phone_register")) {
            if (isInputValid()) {
                register();
            }
        }
    }

    private boolean isInputValid() {
        // Only the password is checked; the phone text is passed on as it stands.
        return passwordView.isValid();
    }

    private void register() {
        LoginManager.getInstance().registerWithPhone(gameId, phoneNumberView.getText(), passwordView.getText());
    }
}
