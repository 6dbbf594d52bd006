/*
 * Robolectric tests of YY account login: password login through OpenUdbSdk with its verification
 * dialogs, UDBService's mapping of result codes to toasts, the Weixin and QQ buttons reached
 * through YYUtil, and the registration WebWindow with its JavaScript bridges. Setup uses the
 * TestServer backend, turns the OpenUdbSdk singleton's network back on and starts an AppActivity.
 * openLogin() initialises GameSDK for an app id, opens the login screen and chooses account login;
 * login() then fills the fields and taps login. GameSDK results collect in results, and loginBy
 * waits for a new one, while the in-game flows wait for new Lua calls instead.
 */
package com.yy.yyplaysdk;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static com.yy.yyplaysdk.serversdk.module.account.LoginType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.duowan.client.GameSDK;
import com.duowan.client.proxy.result.Result;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valrenix.wolfman.R;
import com.valrenix.wolfman.YY.YYUtil;
import com.valrenix.wolfman.wxapi.WXEntryActivity;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.yyplaysdk.loginregister.UDBService;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.browser.WebWindow;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;

import backend.SdkServer;
import backend.TestServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * A shared singleton. One test sets its networkDown flag, so setup turns it back off.
     */
    private final OpenUdbSdk udb = OpenUdbSdk.INSTANCE;
    private final List<Result> results = new ArrayList<>();
    private final List<String> lua = Cocos2dxLuaJavaBridge.calls;
    private AppActivity game;
    private String appId;
    private AccountLoginActivity screen;

    @Before
    public void startGame() throws Exception {
        TestServer.use();
        udb.networkDown = false;
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init(String appId) {
        this.appId = appId;
        // GameSDK results are appended to the list that loginBy and assertLoggedIn read.
        GameSDK.init(game, appId, "key", SCREEN_ORIENTATION_LANDSCAPE, false, false, results::add);
    }

    private void openLogin(String appId) {
        init(appId);
        GameSDK.login();
        screen = Robolectric.buildActivity(AccountLoginActivity.class, nextStarted()).setup().get();
        screen.findViewById(R.id.ypd_btn_account_login).performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    private void login(String account, String password) {
        ((EditText) screen.findViewById(R.id.ypd_editText_account)).setText(account);
        ((EditText) screen.findViewById(R.id.ypd_editText_password)).setText(password);
        screen.findViewById(R.id.ypd_btn_login).performClick();
        idle();
    }

    /**
     * Child of the latest dialog's root layout. The tests use index 1 as the picture-code image, 2
     * as the code field and 3 as the view clicked to submit.
     */
    private static View part(int index) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    private static void answer(String code) {
        ((EditText) part(2)).setText(code);
        part(3).performClick();
        idle();
    }

    /**
     * Index count is the first result the action produced, not the latest one.
     */
    private Result loginBy(Runnable action) throws Exception {
        int count = results.size();
        action.run();
        assertTrue(TestServer.await(() -> results.size() > count));
        return results.get(count);
    }

    private void assertLoggedIn(LoginType type, Runnable action) throws Exception {
        Result login = loginBy(action);
        assertTrue(login.success);
        // Success alone is not enough. The uid and token must be ones the backend issued, the
        // login type must match, and any login screen must be finishing.
        assertTrue(SdkServer.accounts.isIssued(login.uid, login.token));
        assertEquals(type, LoginListenerHub.get(appId).getCurrentAccount().loginType);
        assertTrue(screen == null || screen.isFinishing());
    }

    private static String toast(Runnable call) {
        // Resetting first means a null return shows the call raised no toast.
        ShadowToast.reset();
        call.run();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void yyAccountLogsInAndIsOfferedNextTime() throws Exception {
        // Standings 5, 6 and 18 give the locked, frozen and banned toasts, and a wrong password
        // gives its own toast.
        udb.addAccount("wolf", "secret");
        udb.addAccount("locked", "secret").standing = 5;
        udb.addAccount("frozen", "secret").standing = 6;
        udb.addAccount("banned", "secret").standing = 18;
        openLogin("g-yy");
        assertEquals("密码错误", toast(() -> login("wolf", "wrong1")));
        assertEquals("账号已被锁定", toast(() -> login("locked", "secret")));
        assertEquals("账号已被冻结", toast(() -> login("frozen", "secret")));
        assertEquals("账号已被封禁", toast(() -> login("banned", "secret")));
        assertLoggedIn(LoginType_YY, () -> login("wolf", "secret"));

        // A JOwnedItem is saved before the screen reopens. An ACTION_UP touch at the account
        // field's right edge, with x equal to its width and y 5, then opens a picker listing wolf.
        JOwnedItem.save(new JOwnedItem());
        openLogin("g-yy");
        EditText field = screen.findViewById(R.id.ypd_editText_account);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth(), 5, 0));
        var picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"wolf"}, picker.getItems());
        picker.clickOnItem(0);
        assertEquals("wolf", field.getText().toString());
    }

    @Test
    public void verifiedYYAccountsLogIn() throws Exception {
        OpenUdbSdk.YYAccount pic = udb.addAccount("pic", "secret");
        // The password is followed by a picture-code dialog. Tapping the image loads a new
        // drawable, and answering with the account's code completes the login.
        pic.needPicCode = true;
        openLogin("g-v");
        login("pic", "secret");
        ImageView picture = (ImageView) part(1);
        Object first = picture.getDrawable();
        picture.performClick();
        idle();
        assertNotSame(first, picture.getDrawable());
        assertLoggedIn(LoginType_YY, () -> answer(pic.picCode));

        OpenUdbSdk.YYAccount sms = udb.addAccount("sms", "secret");
        // tokenType 16 only gives the verify-first toast and no open dialog. tokenType 8 sends a
        // code; a wrong code is refused, and after logging in again the right code succeeds.
        sms.tokenType = 8;
        udb.addAccount("odd", "secret").tokenType = 16;
        openLogin("g-v");
        assertEquals("请先完成账号验证", toast(() -> login("odd", "secret")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码已发送", toast(() -> login("sms", "secret")));
        assertEquals("动态验证码错误", toast(() -> answer("000000")));
        login("sms", "secret");
        assertLoggedIn(LoginType_YY, () -> answer(sms.dynamicCode));

        // Token types 2 and 4 both take the account's dynamic code through the same dialog.
        for (int tokenType : new int[]{2, 4}) {
            OpenUdbSdk.YYAccount token = udb.addAccount("token" + tokenType, "secret");
            token.tokenType = tokenType;
            openLogin("g-v");
            login("token" + tokenType, "secret");
            assertLoggedIn(LoginType_YY, () -> answer(token.dynamicCode));
        }
    }

    @Test
    public void udbServiceMapsResultCodes() {
        init("g-map");
        UDBService service = UDBService.INSTACNE;
        // Standing 7 has its own message. An unmapped standing such as 42 falls back to "account
        // standing" followed by the number.
        Map.of(7, "账号登录被拒绝", 42, "account standing 42").forEach((code, message) -> {
            udb.addAccount("standing" + code, "secret").standing = code;
            assertEquals(message, toast(() -> service.loginWithPassword("g", "standing" + code, "secret", null, null)));
        });
        assertEquals("用户不存在", toast(() -> service.loginWithPassword("g", "nobody", "secret", null, null)));
        // An existing account with an empty password gives the parameter error.
        assertEquals("参数错误", toast(() -> service.loginWithPassword("g", "standing7", "", null, null)));

        // With no listener the verify-first toast still shows, and an SMS login shows no toast
        // while the network is up. Once the network is down its toast appears anyway.
        service.setUdbListener(null);
        udb.addAccount("quiet", "secret").tokenType = 8;
        assertEquals("请先完成账号验证", toast(() -> service.loginWithPassword("g", "quiet", "secret", null, null)));
        assertNull(toast(() -> service.loginWithSmsCode("g", "quiet", "secret", "123456")));
        udb.networkDown = true;
        assertEquals("当前网络异常，请切换网络重试", toast(() -> service.loginWithSmsCode("g", "quiet", "secret", "1")));
    }

    /**
     * The first call initialises the SDK for g-third, and appId doubles as the done flag. Each
     * call then starts an in-game login, taps the button, runs the answer step, waits for a new
     * Lua call and returns the newest one.
     */
    private String tapInGame(int button, Runnable answer) throws Exception {
        if (appId == null) {
            YYUtil.myActivity = game;
            lua.clear();
            YYUtil.initYYSDK(appId = "g-third", 1);
            assertTrue(TestServer.await(() -> lua.contains("YYSdkDidStartSuccess()")));
        }
        int count = lua.size();
        YYUtil.YYLogin();
        screen = Robolectric.buildActivity(AccountLoginActivity.class, nextStarted()).setup().get();
        screen.findViewById(button).performClick();
        idle();
        answer.run();
        assertTrue(TestServer.await(() -> lua.size() > count));
        return lua.get(lua.size() - 1);
    }

    @Test
    public void weixinButtonLogsInSameAccountOncePerCode() throws Exception {
        Intent[] answer = new Intent[1];
        // Delivers the Weixin request that the screen started to WXEntryActivity, keeping it in
        // answer[0] so it can be sent again.
        Runnable fromWeixin = () -> deliver(answer[0] = nextStarted());
        assertTrue(tapInGame(R.id.ypd_btn_weixin_login, fromWeixin).startsWith("YYLoginSuccess("));
        assertTrue(screen.isFinishing());
        LoginListenerHub.Account first = LoginListenerHub.get(appId).getCurrentAccount();
        assertEquals(LoginType_Weixin, first.loginType);
        // A second login with a fresh answer maps to the same uid. Delivering the previous answer
        // again makes the login fail.
        assertTrue(tapInGame(R.id.ypd_btn_weixin_login, fromWeixin).startsWith("YYLoginSuccess("));
        assertEquals(first.uid, LoginListenerHub.get(appId).getCurrentAccount().uid);
        assertTrue(tapInGame(R.id.ypd_btn_weixin_login, () -> deliver(answer[0])).startsWith("YYLoginFail("));

        // A -2 answer fails the login and leaves the screen open. A response of type 5 delivered
        // afterwards adds no Lua call.
        WXAPIFactory.answerNextAuthWith(-2);
        assertTrue(tapInGame(R.id.ypd_btn_weixin_login, fromWeixin).startsWith("YYLoginFail("));
        assertFalse(screen.isFinishing());
        int count = lua.size();
        deliver(new Intent().putExtra(BaseResp.KEY_TYPE, 5));
        idle();
        assertEquals(count, lua.size());
    }

    private static void deliver(Intent answer) {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void qqButtonLogsIn() throws Exception {
        // The QQ button needs no delivered answer; idling is enough for the login to finish.
        assertTrue(tapInGame(R.id.ypd_btn_qq_login, () -> idle()).startsWith("YYLoginSuccess("));
        assertEquals(LoginType_QQ, LoginListenerHub.get(appId).getCurrentAccount().loginType);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registrationWindowLogsNewAccountIn() throws Exception {
        openLogin("g-web");
        screen.findViewById(R.id.ypd_tv_register).performClick();
        // The register link starts a WebWindow. With the JS-handler flag added, its web view
        // exposes a cpssdk interface, and an empty intent_key_param makes the window finish at
        // once.
        Intent page = nextStarted().putExtra("intent_key_inject_js_handler", true);
        assertTrue(Robolectric.buildActivity(WebWindow.class, new Intent(page).putExtra("intent_key_param", "")).setup().get().isFinishing());

        // The window is only created, so before the looper runs cpssdk answers illegal_invoke.
        // Once REGISTER_URL has loaded, it accepts the call but reports unknown_module for module
        // m.
        WebWindow window = Robolectric.buildActivity(WebWindow.class, page).create().get();
        var web = shadowOf((WebView) window.findViewById(R.id.ypd_wv_page));
        JsInvokeHandler cpssdk = (JsInvokeHandler) web.getJavascriptInterface("cpssdk");
        assertEquals("illegal_invoke", cpssdk.invoke("page", "m", "f", "{}"));
        idle();
        assertEquals(WebWindow.REGISTER_URL, web.getLastLoadedUrl());
        assertEquals("unknown_module", cpssdk.invoke("page", "m", "f", "{}"));
        WebView view = window.findViewById(R.id.ypd_wv_page);
        // Loading another host is not overridden, and after it cpssdk refuses calls again.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/reg"));
        assertEquals("illegal_invoke", cpssdk.invoke("page", "m", "f", "{}"));
        // A register command without an account leaves the window open. With history present, the
        // back button goes back instead of closing.
        external(window).sendCommand("register", "{}");
        assertFalse(window.isFinishing());
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        window.findViewById(R.id.ypd_vb_back).performClick();
        assertFalse(window.isFinishing());
        // close through the external bridge finishes the window, and so does the close button on a
        // fresh window.
        external(window).call("close");
        assertTrue(window.isFinishing());
        WebWindow closed = Robolectric.buildActivity(WebWindow.class, page).setup().get();
        closed.findViewById(R.id.ypd_vb_close).performClick();
        assertTrue(closed.isFinishing());
        WebWindow registered = Robolectric.buildActivity(WebWindow.class, page).setup().get();
        // A register command carrying the new account and its accountInfo logs that account in and
        // finishes the window.
        String accountInfo = udb.addAccount("new", "secret").accountInfo;
        assertLoggedIn(LoginType_YY, () -> external(registered).sendCommand("register",
                "{\"account\":\"new\",\"accountInfo\":\"" + accountInfo + "\"}"));
        assertTrue(registered.isFinishing());
    }

    private static JsCommandBridge external(WebWindow window) {
        return (JsCommandBridge) shadowOf((WebView) window.findViewById(R.id.ypd_wv_page)).getJavascriptInterface("external");
    }
}
