/*
 * Account-entry field that inflates its own layout, then finds the input box once inflation
 * finishes and attaches a length watcher and an account-format watcher to it. Callers read the
 * text, or call isValid, which requires both watchers to pass.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.AccountCheckWatcher;
import com.yy.yyplaysdk.LengthWatcher;
import com.yy.yyplaysdk.ResourceUtils;

/**
 * 账号View
 */
public class AccountView extends RelativeLayout {

    private EditText editText;// 账号输入

    private LengthWatcher lengthWatcher;
    private AccountCheckWatcher accountCheckWatcher;

    public AccountView(Context context) {
        super(context);
    }

    public AccountView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtils.getLayoutId("ypd_customview_account"),
                this);
    }

    /**
     * Runs after the child views are added, so this is the first point where the account EditText
     * can be looked up; editText and both watchers are assigned only here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(ResourceUtils
                .getViewId("ypd_editText_account"));

        setupWatchers();
    }

    private void setupWatchers() {
        // The 6 is the length argument given to LengthWatcher; each watcher tracks its own
        // validity, and isValid reads both.
        lengthWatcher = new LengthWatcher(editText, 6);
        editText.addTextChangedListener(lengthWatcher);

        accountCheckWatcher = new AccountCheckWatcher(editText);
        editText.addTextChangedListener(accountCheckWatcher);
    }

    public boolean isValid() {
        return lengthWatcher.isValid() && accountCheckWatcher.isValid();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

}
