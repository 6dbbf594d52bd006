/*
 * Password field with an optional forgot-password button. The constructor reads a boolean usable
 * attribute from the app namespace, and onFinishInflate looks up the input and the button, showing
 * the button only when usable is set. While usable is set, the view also watches its own text and
 * shows the button only while the field is empty. Validity combines a length watcher and a
 * password-format watcher, which callers can detach and reattach. Clicks on the button are
 * forwarded to a ForgetButtonListener.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.LengthWatcher;
import com.yy.yyplaysdk.PasswordCheckWatcher;
import com.yy.yyplaysdk.ResourceUtils;

/**
 * 密码View
 */
public class PasswordView extends RelativeLayout implements
        View.OnClickListener, TextWatcher {

    private EditText editText;// 密码输入
    private Button forgetButton;// 忘记密码按钮

    private LengthWatcher lengthWatcher;
    private PasswordCheckWatcher passwordCheckWatcher;

    private ForgetButtonListener forgetButtonListener;
    /**
     * Read once in the constructor from XML; it defaults to false and stays false with the
     * Context-only constructor.
     */
    private boolean usable = false;// 能否使用

    public interface ForgetButtonListener {
        void onForgetPasswordBtnClicked();
    }

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtils.getLayoutId("ypd_customview_password"),
                this);
        // The attribute is read in the constructor, before onFinishInflate runs, because
        // onFinishInflate uses usable to set the button's visibility.
        if (attrs != null) {
            try {
                String NAMESPACE = "http://schemas.android.com/apk/res-auto";
                // A missing attribute falls back to false, and any exception thrown here is only
                // printed.
                usable = attrs.getAttributeBooleanValue(NAMESPACE, "usable",
                        false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setForgetButtonListener(ForgetButtonListener listener) {
        forgetButtonListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(ResourceUtils
                .getViewId("ypd_editText_password"));
        forgetButton = (Button) findViewById(ResourceUtils
                .getViewId("ypd_btn_forget_password"));

        forgetButton.setVisibility(usable ? VISIBLE : GONE);

        setupWatchers();
    }

    private void setupWatchers() {
        lengthWatcher = new LengthWatcher(editText, 6);
        editText.addTextChangedListener(lengthWatcher);

        passwordCheckWatcher = new PasswordCheckWatcher(editText);
        editText.addTextChangedListener(passwordCheckWatcher);

        forgetButton.setOnClickListener(this);
        // The view registers itself as a third text watcher, so onTextChanged can toggle the
        // button on every edit.
        editText.addTextChangedListener(this);
    }

    /**
     * Hides the button only until the next edit; if usable is set, clearing the field makes it
     * visible again.
     */
    public void hideForgetButton() {
        forgetButton.setVisibility(GONE);
    }

    public boolean isValid() {
        return lengthWatcher.isValid() && passwordCheckWatcher.isValid();
    }

    /**
     * Compares the raw text length with exactly 6, independent of the watchers: 5 or 7 characters
     * return true, and 6 returns false.
     */
    public boolean isLengthInvalid() {
        String content = getText();
        return content.length() != 6;
    }

    /**
     * Only the two checkers are detached; the view's own watcher stays attached, so the button
     * still reacts to edits.
     */
    public void removeWatchers() {
        editText.removeTextChangedListener(lengthWatcher);
        editText.removeTextChangedListener(passwordCheckWatcher);
    }

    public void addWatchers() {
        editText.addTextChangedListener(lengthWatcher);
        editText.addTextChangedListener(passwordCheckWatcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        // The id check limits forwarding to the forgot-password button, the only view given this
        // listener here.
        if (v.getId() == ResourceUtils
                .getViewId("ypd_btn_forget_password")) {
            if (forgetButtonListener != null) {
                forgetButtonListener.onForgetPasswordBtnClicked();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (usable) {
            // Any text hides the button and an empty field shows it; for example, typing one
            // character and then deleting it hides the button and then restores it.
            forgetButton.setVisibility(s.length() > 0 ? GONE : VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
