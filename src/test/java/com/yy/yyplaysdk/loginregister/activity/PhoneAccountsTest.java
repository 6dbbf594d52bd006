/*
 * Drives the SDK's phone-number screens under Robolectric against a local test server:
 * registration by SMS code with the picture-code step, registration from the device's own number,
 * binding a phone to a guest, password reset, input checks, and the raw API callbacks. Each test
 * calls init with its own game id so that every login Result lands in results. It then opens a
 * screen with open, types and clicks by view id, and follows each started activity with next. The
 * helper code() waits until the server has recorded a new send before reading the stored code, so
 * a code is never read before it exists.
 */
package com.yy.yyplaysdk.loginregister.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.client.GameSDK;
import com.duowan.client.proxy.result.Result;
import com.valrenix.wolfman.R;
import com.yy.yyplaysdk.AccountApi;
import com.yy.yyplaysdk.AccountHelper;
import com.yy.yyplaysdk.ApiCallback;
import com.yy.yyplaysdk.LoginListenerHub;
import com.yy.yyplaysdk.LoginManager;
import com.yy.yyplaysdk.PhoneInputView;
import com.yy.yyplaysdk.model.SmsCodeModel;
import com.yy.yyplaysdk.model.SmsType;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;

import backend.Accounts;
import backend.SdkServer;
import backend.TestServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PhoneAccountsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the callback that init hands to GameSDK.init, in arrival order; login(count) reads
     * the newest entry.
     */
    private final List<Result> results = new ArrayList<>();

    @Before
    public void server() throws Exception {
        TestServer.use();
    }

    private void init(String gameId) {
        // A running game activity is built first so that GameSDK.init has a live activity to bind
        // to.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameSDK.init(game, gameId, "key", SCREEN_ORIENTATION_LANDSCAPE, false, false, results::add);
    }

    private static <T extends Activity> T open(Class<T> screen, String gameId) {
        // Both extras come from the game id; the second is derived through
        // AccountHelper.identityFor, so screens opened here get the same pair the SDK derives.
        Intent intent = new Intent().putExtra("intent_key_id", gameId).putExtra("intent_key_identify", AccountHelper.identityFor(gameId));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private <T extends Activity> T next(Class<T> screen) throws Exception {
        // Fails the test if no activity start is seen; otherwise it checks the class of the
        // started intent and builds that same intent into a running screen, so its extras reach
        // the next step.
        assertTrue(TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Counts the send times recorded for the phone, reading under the lock on SdkServer.phones; a
     * phone with none counts 0.
     */
    private static int sends(String phone) {
        synchronized (SdkServer.phones) {
            return SdkServer.phones.sendTimes.getOrDefault(phone, List.of()).size();
        }
    }

    /**
     * Takes the count before the click and waits for it to grow, so a code left over from an
     * earlier send is not mistaken for the new one. The key is phone, "/" and type, e.g.
     * "13700000001/" followed by SmsType.Register.
     */
    private static String code(Activity screen, String phone, int type) throws Exception {
        int before = sends(phone);
        click(screen, R.id.ypd_btn_get_vericode);
        assertTrue(TestServer.await(() -> sends(phone) > before));
        synchronized (SdkServer.phones) {
            return SdkServer.phones.codes.get(phone + "/" + type);
        }
    }

    /**
     * Waits for more than count results and returns the last one; tests pass how many results
     * should already be there, so login(1) needs at least two.
     */
    private Result login(int count) throws Exception {
        assertTrue(TestServer.await(() -> results.size() > count));
        return results.get(results.size() - 1);
    }

    private void assertPhoneLogin(String gameId, Result login, String phone) {
        assertTrue(login.success);
        // The current account is looked up by game id, so this checks the login type the SDK
        // itself holds, while the next line checks the server's record for the returned uid.
        assertEquals(LoginType.LoginType_Phone, LoginListenerHub.get(gameId).getCurrentAccount().loginType);
        assertEquals(phone, SdkServer.accounts.byUid.get(login.uid).mobile);
    }

    /**
     * Two sends go through, and the first starts a 60-second countdown on the button. A third
     * request brings up a picture-code dialog, and answering it lets the third send through.
     */
    @Test
    public void registerWithCodeAndPasswordAfterPictureCode() throws Exception {
        init("ph-reg");
        String phone = "13700000001";
        PhoneRegisterNoAutoGrabActivity screen = open(PhoneRegisterNoAutoGrabActivity.class, "ph-reg");
        type(screen, R.id.ypd_edittext_phonenumber, phone);
        code(screen, phone, SmsType.Register);
        TextView send = screen.findViewById(R.id.ypd_btn_get_vericode);
        assertEquals("60秒", send.getText().toString());
        code(screen, phone, SmsType.Register);
        click(screen, R.id.ypd_btn_get_vericode);
        // The third click makes the server store a picture answer for the phone in place of
        // sending a code.
        assertTrue(TestServer.await(() -> SdkServer.phones.captchas.containsKey(phone)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views are found by position: child 0 holds the message, child 2 the answer
        // field and child 3 the confirm button.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("获取验证码过于频繁，请输入图片中的数字", ((TextView) content.getChildAt(0)).getText().toString());
        String answer = SdkServer.phones.captchas.get(phone);
        ((EditText) content.getChildAt(2)).setText(answer);
        content.getChildAt(3).performClick();
        // A total of 3 sends proves that the answered picture code released the held-back send.
        assertTrue(TestServer.await(() -> sends(phone) == 3));

        type(screen, R.id.ypd_editText_verifycode, SdkServer.phones.codes.get(phone + "/" + SmsType.Register));
        click(screen, R.id.ypd_btn_phone_register);
        SetPasswordActivity setPassword = next(SetPasswordActivity.class);
        // The picture answer is carried on to the password screen in the KEY_PIC_CODE extra.
        assertEquals(answer, setPassword.getIntent().getStringExtra(SetPasswordActivity.KEY_PIC_CODE));
        type(setPassword, R.id.ypd_editText_password, "wolf#123");
        click(setPassword, R.id.ypd_btn_enter_game);
        assertPhoneLogin("ph-reg", login(1), phone);
    }

    @Test
    public void registerWithDevicesNumber() throws Exception {
        init("ph-auto");
        // The permission and a line number with the +86 prefix let the auto-grab screen fill the
        // number itself, shown without the prefix.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+8613700000002");
        PhoneRegisterAutoGrabActivity screen = open(PhoneRegisterAutoGrabActivity.class, "ph-auto");
        assertEquals("13700000002", ((PhoneInputView) screen.findViewById(R.id.ypd_phone_change_number_view)).getText());
        type(screen, R.id.ypd_editText_password, "wolf#123");
        // No SMS code is typed here; registering from the device's number needs only a password.
        click(screen, R.id.ypd_btn_phone_register);
        Result login = login(1);
        assertPhoneLogin("ph-auto", login, "13700000002");
        assertEquals("wolf#123", SdkServer.phones.passwords.get(login.uid));
    }

    @Test
    public void bindPhoneToLoggedInGuest() throws Exception {
        init("ph-bind");
        String phone = "13700000003";
        // The guest login has to land first, so the binding screen acts on a logged-in guest uid.
        LoginManager.getInstance().guestLogin("ph-bind");
        Result guest = login(1);
        PhoneRegisterFromVisitorActivity screen = open(PhoneRegisterFromVisitorActivity.class, "ph-bind");
        type(screen, R.id.ypd_edittext_phonenumber, phone);
        String code = code(screen, phone, SmsType.BindPhone);
        // Picks a wrong code that surely differs from the real one: "111111" when the real code is
        // "000000", and "000000" otherwise.
        type(screen, R.id.ypd_editText_verifycode, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.ypd_btn_phone_register);
        assertTrue(TestServer.await(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast())));
        Thread.sleep(1000);
        type(screen, R.id.ypd_editText_verifycode, code);
        click(screen, R.id.ypd_btn_phone_register);
        assertTrue(TestServer.await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        // After binding, the SDK reports a third login result that keeps the guest's uid, and the
        // screen finishes.
        assertEquals(guest.uid, login(2).uid);
        assertTrue(screen.isFinishing());
        assertEquals(phone, SdkServer.accounts.byUid.get(guest.uid).mobile);
    }

    @Test
    public void forgottenPasswordResetsAndLogsIn() throws Exception {
        init("ph-reset");
        String phone = "13700000004";
        // Accounts.create gives a fresh uid and a random cookie but takes only the account name,
        // so the mobile is set by hand for the reset to find it.
        Accounts.Account account = SdkServer.accounts.create(phone);
        account.mobile = phone;
        String oldCookie = account.cookie;
        ForgetPasswordActivity screen = open(ForgetPasswordActivity.class, "ph-reset");
        click(screen, R.id.ypd_tv_customer_service);
        // Consumes the customer-service start, so the later next call sees the password screen and
        // not this one.
        next(CustomerServiceActivity.class);

        type(screen, R.id.ypd_edittext_phonenumber, phone);
        type(screen, R.id.ypd_editText_verifycode, code(screen, phone, SmsType.ResetPassword));
        click(screen, R.id.ypd_btn_next);
        SetPasswordActivity setPassword = next(SetPasswordActivity.class);
        type(setPassword, R.id.ypd_editText_password, "new#pass");
        click(setPassword, R.id.ypd_btn_enter_game);
        assertPhoneLogin("ph-reset", login(1), phone);
        // A reset must issue a new cookie on the server account, and JOwnedItem must hold that
        // same new cookie for the uid.
        assertNotEquals(oldCookie, account.cookie);
        assertEquals(account.cookie, JOwnedItem.info(account.uid).cookie);
        assertEquals("new#pass", SdkServer.phones.passwords.get(account.uid));
    }

    @Test
    public void invalidInputAndQuickTapsSendNothing() throws Exception {
        init("ph-check");
        PhoneRegisterNoAutoGrabActivity screen = open(PhoneRegisterNoAutoGrabActivity.class, "ph-check");
        // A 5-digit phone number and a 2-digit code are both rejected on screen with field errors
        // before anything is sent.
        type(screen, R.id.ypd_edittext_phonenumber, "12345");
        type(screen, R.id.ypd_editText_verifycode, "12");
        click(screen, R.id.ypd_btn_phone_register);
        assertNotNull(((EditText) screen.findViewById(R.id.ypd_edittext_phonenumber)).getError());
        assertNotNull(((EditText) screen.findViewById(R.id.ypd_editText_verifycode)).getError());
        type(screen, R.id.ypd_edittext_phonenumber, "13700000005");
        type(screen, R.id.ypd_editText_verifycode, "123456");
        click(screen, R.id.ypd_btn_phone_register);
        Thread.sleep(1000);
        click(screen, R.id.ypd_btn_phone_register);
        assertTrue(TestServer.await(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Exactly one toast must have appeared after both taps on valid-looking input.
        assertEquals(1, ShadowToast.shownToastCount());
        // From here the server answers every request with {"code":0}; the app must turn that reply
        // into the network-error toast, which becomes the second toast.
        TestServer.pointAt(TestServer.answering("{\"code\":0}"));
        Thread.sleep(1000);
        click(screen, R.id.ypd_btn_phone_register);
        assertTrue(TestServer.await(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiCallbackAnswersDataErrorOrFailureOnMainThread() throws Exception {
        init("ph-api");
        String phone = "13700000006";
        List<Object> answers = new ArrayList<>();
        // Each override asserts it runs on the main looper and records what it got, so the order
        // of answers shows which path each call took.
        class Recorder extends ApiCallback {
            Recorder(Class<?> modelClass) {
                super(modelClass);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(e);
            }

            @Override
            public void onResponse(Object response) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(response);
            }

            @Override
            public void onReceivedError(int code, String message, String description) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(code + " " + message);
            }
        }
        AccountApi api = new AccountApi();
        // With String as the model class, the callback receives the raw body, which is checked for
        // "code":0.
        api.sendRegisterSmsCode("ph-api", phone, null, new Recorder(String.class));
        assertTrue(TestServer.await(() -> answers.size() == 1));
        assertTrue(((String) answers.get(0)).contains("\"code\":0"));
        String code = SdkServer.phones.codes.get(phone + "/" + SmsType.Register);
        api.verifySmsCode("ph-api", phone, code, new Recorder(SmsCodeModel.class));
        assertTrue(TestServer.await(() -> answers.size() == 2));
        assertNotNull(((SmsCodeModel) answers.get(1)).getData().getSmsToken());
        // Verifying a code that was already verified must come back through onReceivedError with
        // code 1101.
        api.verifySmsCode("ph-api", phone, code, new Recorder(SmsCodeModel.class));
        assertTrue(TestServer.await(() -> answers.size() == 3));
        assertEquals("1101 验证码错误", answers.get(2));
        // With the server down, the same call must end in onFailure with a ConnectException.
        TestServer.pointAt(TestServer.down());
        api.verifySmsCode("ph-api", phone, code, new Recorder(SmsCodeModel.class));
        assertTrue(TestServer.await(() -> answers.size() == 4));
        assertTrue(answers.get(3) instanceof ConnectException);
    }
}
