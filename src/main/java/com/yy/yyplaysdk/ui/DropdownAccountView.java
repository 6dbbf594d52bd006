/*
 * Account input with a tappable icon at its right edge. After inflation it attaches an empty-text
 * watcher and a touch listener that reports taps near the right drawable to a registered
 * RightClickListener. Validity and error state come only from the empty check, which callers can
 * detach and reattach around their own edits.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.EmptyCheckWatcher;
import com.yy.yyplaysdk.ResourceUtils;

/**
 * 可选择的账号View
 */
public class DropdownAccountView extends RelativeLayout {

    private EditText editText;// 账号输入

    private EmptyCheckWatcher emptyCheckWatcher;

    /**
     * Optional; when it is null, a tap on the icon is still consumed but nothing is notified.
     */
    private RightClickListener rightClickListener;

    public interface RightClickListener {
        void onRightClick();
    }

    public DropdownAccountView(Context context) {
        super(context);
    }

    public DropdownAccountView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(
                ResourceUtils.getLayoutId("ypd_customview_dropdownaccount"),
                this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(ResourceUtils
                .getViewId("ypd_editText_account"));
        setupListeners();
    }

    private void setupListeners() {
        // The error text is loaded from the ypd_error_empty string resource and handed to the
        // watcher.
        emptyCheckWatcher = new EmptyCheckWatcher(editText, getContext().getString(ResourceUtils.getStringId("ypd_error_empty")));
        editText.addTextChangedListener(emptyCheckWatcher);

        getEditText().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {//判断抬起动作
                    // Index 2 of getCompoundDrawables is the right drawable, so its left edge is
                    // the view width minus the icon width; for example, width 600 and icon 48 give
                    // 552.
                    int startRange = getEditText().getWidth() - getEditText().getCompoundDrawables()[2].getBounds().width();
                    // Allows 15 pixels of slack left of the icon, so with the numbers above any
                    // release at x 537 or more counts as an icon tap.
                    if (event.getX() >= (startRange - 15)) {//判断点击位置
                        if (rightClickListener != null) {
                            rightClickListener.onRightClick();
                        }
                        // Consuming the release stops the EditText from also handling it; all
                        // other events return false and reach the EditText as usual.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public boolean isValid() {
        return emptyCheckWatcher.isValid();
    }

    public boolean hasError() {
        return emptyCheckWatcher.hasError();
    }

    /**
     * Detaches the empty check, so text changes made before addWatcher is called are not checked;
     * the watcher keeps whatever state it already had.
     */
    public void removeWatcher() {
        editText.removeTextChangedListener(emptyCheckWatcher);
    }

    public void addWatcher() {
        editText.addTextChangedListener(emptyCheckWatcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setRightClickListener(RightClickListener listener) {
        rightClickListener = listener;
    }

}
