/*
 * Phone-number field paired with a countdown button for requesting a verification code. After
 * inflation the button starts disabled. Each edit resets the button through setBeforeText and
 * enables it only when the number has exactly 11 characters and the phone watcher reports it
 * valid. A click hands the button itself, as a CodeSendCallback, to the registered listener, so
 * the listener can call back into the button.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.CodeSendCallback;
import com.yy.yyplaysdk.PhoneCheckWatcher;
import com.yy.yyplaysdk.ResourceUtils;

/**
 * 手机 + 倒计时按钮View
 */
public class PhoneCountdownButtonView extends RelativeLayout implements
        View.OnClickListener {

    private CountdownButton countdownButton;// 倒计时按钮
    private EditText phoneEditText;// 手机输入

    private PhoneCheckWatcher phoneCheckWatcher;

    /**
     * Optional; a click while it is null does nothing.
     */
    private CountButtonClickListener clickListener;

    public interface CountButtonClickListener {
        void onCountButtonClick(CodeSendCallback callback);
    }

    public PhoneCountdownButtonView(Context context) {
        super(context);
    }

    public PhoneCountdownButtonView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(
                ResourceUtils.getLayoutId("ypd_customview_phone_countdown_button"),
                this);
    }

    public void setCountButtonClickListener(CountButtonClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countdownButton = (CountdownButton) findViewById(ResourceUtils
                .getViewId("ypd_btn_get_vericode"));
        phoneEditText = (EditText) findViewById(ResourceUtils
                .getViewId("ypd_edittext_phonenumber"));

        // Starts disabled because no edit has yet run the enable check below.
        countdownButton.setEnabled(false);

        setupListeners();
    }

    private void setupListeners() {
        phoneCheckWatcher = new PhoneCheckWatcher(phoneEditText);
        phoneEditText.addTextChangedListener(phoneCheckWatcher);

        countdownButton.setOnClickListener(this);

        // Registered after phoneCheckWatcher, so for each change that watcher's onTextChanged runs
        // before this one.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                countdownButton.setBeforeText();

                // A length gate: 10 or 12 characters disable the button without consulting the
                // watcher, and only exactly 11 characters defer to isPhoneValid.
                if (s.length() == 11) {
                    countdownButton.setEnabled(isPhoneValid());
                } else {
                    countdownButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public boolean isPhoneValid() {
        return phoneCheckWatcher.isValid();
    }

    public String getText() {
        return phoneEditText.getText().toString();
    }

    public EditText getEditText() {
        return phoneEditText;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils
                .getViewId("ypd_btn_get_vericode")) {
            if (clickListener != null) {
                // The CountdownButton itself is passed as the CodeSendCallback the listener
                // receives.
                clickListener.onCountButtonClick(countdownButton);
            }
        }
    }

}
