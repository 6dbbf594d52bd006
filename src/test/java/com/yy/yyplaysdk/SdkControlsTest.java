/*
 * Tests the SDK's custom input controls in a plain Robolectric activity. Each control is built in
 * code, then finished and attached by place. The test drives it by typing, touches and clicks, and
 * reads field errors, validity, visibility and the countdown button's label and enabled state. The
 * taps counter records which listener callbacks fired.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrenix.wolfman.R;
import com.yy.yyplaysdk.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SdkControlsTest {
    private Activity activity;
    private LinearLayout root;
    private int taps;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static holder is filled before any control is built in a test.
        SdkContextHolder.context = activity.getApplicationContext();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    /** As a layout places a control: built, then finished. */
    private <T extends View> T place(T view) throws Exception {
        // onFinishInflate is protected and is called automatically only after XML inflation, so
        // reflection invokes it to run the control's finishing setup.
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        finish.invoke(view);
        // The fixed 300-pixel width lets the dropdown test touch near the left edge (x 10) or the
        // right edge (x 295).
        root.addView(view, new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Runs any work the control posted while being attached.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void accountAndCodeViewsCheckWhatIsTyped() throws Exception {
        AccountView account = place(new AccountView(activity, null));
        EditText field = account.getEditText();
        // Five characters trip the length rule, and six characters with a hyphen trip the
        // character rule; Ab_123 passes and clears the error.
        field.setText("ab_12");
        assertEquals("不能少于6位", String.valueOf(field.getError()));
        field.setText("ab-123");
        assertEquals("账号只能包含字母、数字和下划线", String.valueOf(field.getError()));
        assertFalse(account.isValid());
        field.setText("Ab_123");
        assertTrue(account.isValid());
        assertNull(field.getError());

        VeiryCodeView code = place(new VeiryCodeView(activity, null));
        // Six digits pass, while a letter in the code fails.
        code.getEditText().setText("12345a");
        assertFalse(code.isValid());
        code.getEditText().setText("123456");
        assertTrue(code.isValid());
    }

    @Test
    public void dropdownViewsFlagEmptyAndHandOnRightIconTaps() throws Exception {
        DropdownAccountView dropdown = place(new DropdownAccountView(activity, null));
        UdbDropdownAccountView udb = place(new UdbDropdownAccountView(activity, null));
        dropdown.setRightClickListener(() -> taps++);
        udb.setRightClickListener(() -> taps += 10);
        assertFalse(dropdown.isValid() || udb.isValid());
        for (EditText field : new EditText[]{dropdown.getEditText(), udb.getEditText()}) {
            // A single space already gets the empty error, so blank input counts as empty.
            field.setText(" ");
            assertEquals("不能为空", String.valueOf(field.getError()));
            field.setText("bob");
            // Only the touch at x 295, near the right end of the 300-pixel field, should hit the
            // right icon; the touch at x 10 must not.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 5, 0));
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 295, 5, 0));
        }
        assertTrue(dropdown.isValid() && udb.isValid());
        // 11 is 1 from the dropdown plus 10 from the udb view, so each right icon fired exactly
        // once.
        assertEquals(11, taps);
    }

    @Test
    public void usablePasswordViewShowsForgetButtonOnlyWhileEmpty() throws Exception {
        PasswordView password = place(new PasswordView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.usable, "true").build()));
        View forget = password.findViewById(R.id.ypd_btn_forget_password);
        password.setForgetButtonListener(() -> taps++);
        assertEquals(View.VISIBLE, forget.getVisibility());
        // Any text hides the forget button, and the space makes this password invalid, while
        // p@ss!9 passes.
        password.getEditText().setText("pass word");
        assertEquals(View.GONE, forget.getVisibility());
        assertFalse(password.isValid());
        password.getEditText().setText("p@ss!9");
        assertTrue(password.isValid());
        // Clearing the field brings the forget button back.
        password.getEditText().setText("");
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();
        assertEquals(1, taps);
    }

    @Test
    public void phoneButtonEnablesOnAcceptedNumberAndCountsDown() throws Exception {
        PhoneCountdownButtonView phone = place(new PhoneCountdownButtonView(activity, null));
        CountdownButton button = phone.findViewById(R.id.ypd_btn_get_vericode);
        CodeSendCallback[] handed = new CodeSendCallback[1];
        phone.setCountButtonClickListener(callback -> handed[0] = callback);
        // A number starting with 128 is rejected and the button stays disabled; the 138 number is
        // accepted and enables it.
        phone.getEditText().setText("12800138000");
        assertFalse(button.isEnabled() || phone.isPhoneValid());
        phone.getEditText().setText("13800138000");
        button.performClick();
        // The click hands the button itself to the listener as the callback that reports sending.
        assertSame(button, handed[0]);

        button.onSendStart();
        // After 1.5 s of main-looper time, the countdown label reads 59 seconds and the button
        // stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("59秒", button.getText().toString());
        assertFalse(button.isEnabled());
        // A failed send re-enables the button and restores its default label.
        button.onSendFailed();
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        // A successful send also disables the button; 61 s later the countdown has run out and the
        // button is enabled again.
        button.onSent();
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
    }
}
