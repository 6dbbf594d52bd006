/*
 * Robolectric tests of YYUtil against a local TestServer backend, whose state the tests read
 * through SdkServer. Setup starts an AppActivity, sets YYUtil.myActivity, clears the shared Lua
 * call list and initialises the SDK for game g10, waiting until Lua hears YYSdkDidStartSuccess().
 * Backend answers arrive asynchronously, so tests poll with TestServer.await before asserting, and
 * UI steps are advanced by idling the main looper. login() and pay() walk the SDK's own screens by
 * clicking their views, and each returns the newest Lua call.
 */
package com.valrenix.wolfman.YY;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.duowan.supersdk.channel.YySdk;
import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.duowan.supersdk.result.DwResult;
import com.valrenix.wolfman.R;
import com.yy.yyplaysdk.LoginListenerHub;
import com.yy.yyplaysdk.PayController;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.activity.PayActivity;

import backend.CashierActivity;
import backend.SdkServer;
import backend.TestServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YYUtilTest {
    private final List<String> lua = Cocos2dxLuaJavaBridge.calls;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        // Prepares the test backend ahead of the SDK initialisation below, which waits on an
        // answer from it.
        TestServer.use();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        YYUtil.myActivity = game;
        lua.clear();
        YYUtil.initYYSDK("g10", 1);
        // Initialisation finishes asynchronously, so await keeps polling until the start callback
        // appears; a single idle would not be enough.
        assertTrue(TestServer.await(() -> lua.contains("YYSdkDidStartSuccess()")));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest Lua call. It throws if the list is empty.
     */
    private String last() {
        return lua.get(lua.size() - 1);
    }

    /**
     * Records the count first, so the wait below ends on the first new Lua call of this login,
     * whether it succeeds or fails. The login screen's intent is taken from the application's
     * record of started activities.
     */
    private String login() throws Exception {
        int count = lua.size();
        YYUtil.YYLogin();
        Intent intent = shadowOf(app).getNextStartedActivity();
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        idle();
        // Guest login needs no account data in the fields.
        screen.findViewById(R.id.ypd_btn_guest_login).performClick();
        assertTrue(TestServer.await(() -> lua.size() > count));
        return last();
    }

    @Test
    public void initTellsLuaAndFailedInitOnlyLogs() {
        // The successful init in setup set this flag and registered a listener under g10.
        assertTrue(AppActivity.ifInitYYSDK);
        assertNotNull(LoginListenerHub.get("g10"));
        AppActivity.ifInitYYSDK = false;
        lua.clear();
        // An empty game id fails init: nothing reaches Lua, and the flag reset just above stays
        // false.
        YYUtil.initYYSDK("", 1);
        idle();
        assertTrue(lua.isEmpty());
        assertFalse(AppActivity.ifInitYYSDK);
    }

    @Test
    public void verifiedGuestLoginReachesLuaWithSessionAndAccount() throws Exception {
        // The success payload holds three fields split by semicolons: a key into the backend's
        // sessions map, that entry's value, and an empty field. The limit of -1 keeps the trailing
        // empty part; for example "a;b;" splits into a, b and "".
        String[] parts = login().replaceAll("^YYLoginSuccess\\((.*)\\)$", "$1").split(";", -1);
        assertEquals(String.valueOf(SdkServer.superSdk.sessions.get(parts[0])), parts[1]);
        assertEquals("", parts[2]);
    }

    @Test
    public void bindUserInfoRefusalsFailAndNoticeShowsTips() throws Exception {
        login();
        LoginListenerHub.Account account = LoginListenerHub.get("g10").getCurrentAccount();
        // Command 2 makes the backend refuse the login, with the stored tip as both the Lua reason
        // and the toast.
        SdkServer.superSdk.commands.put(account.uid, 2);
        SdkServer.superSdk.loginTips.put(account.uid, "账号禁止登录");
        assertEquals("YYLoginFail([category:1][success:false][code:101][reason:账号禁止登录])", login());
        assertEquals("账号禁止登录", ShadowToast.getTextOfLatestToast());
        // Command 1 lets the login succeed but still toasts the tip.
        SdkServer.superSdk.commands.put(account.uid, 1);
        SdkServer.superSdk.loginTips.put(account.uid, "今晚维护");
        assertTrue(login().startsWith("YYLoginSuccess("));
        assertEquals("今晚维护", ShadowToast.getTextOfLatestToast());

        List<DwResult> results = new ArrayList<>();
        // A YySdk channel with its own listener manager collects bindUserInfo results in a list
        // instead of reaching Lua.
        YySdk channel = new YySdk();
        channel.setListenerMgr(new SuperSdkListenerMgr(results::add));
        String uid = String.valueOf(account.uid);
        // Four failures are awaited in turn: an unknown token, an empty body, a body that is not
        // JSON, and a server that is down. Their reasons are checked in that order below.
        channel.bindUserInfo(uid, "never-issued");
        assertTrue(TestServer.await(() -> results.size() == 1));
        // pointAt switches the backend that later requests are sent to.
        TestServer.pointAt(TestServer.answering(""));
        channel.bindUserInfo(uid, account.token);
        assertTrue(TestServer.await(() -> results.size() == 2));
        TestServer.pointAt(TestServer.answering("<html>"));
        channel.bindUserInfo(uid, account.token);
        assertTrue(TestServer.await(() -> results.size() == 3));
        TestServer.pointAt(TestServer.down());
        channel.bindUserInfo(uid, account.token);
        assertTrue(TestServer.await(() -> results.size() == 4));
        assertEquals("[登录失败:token无效, 登录失败 response is null, 登录失败 response is invalid, 登录失败网络异常]",
                results.stream().map(result -> result.reason).toList().toString());
    }

    @Test
    public void logoutTellsLuaAndClearsFlag() {
        YYUtil.YYLogout();
        idle();
        assertEquals("YYLoginOutSuccess()", last());
        assertFalse(AppActivity.ifInitYYSDK);
    }

    /**
     * Buys a 600 product for order o-10, picks the channel tagged 1 in the pay dialog, and drives
     * the cashier that the dialog starts for a result. The cashier's result code is passed back to
     * the dialog with callOnActivityResult. The dialog then shows either a failed panel or a
     * success panel, and the matching back button closes it and produces the Lua call that is
     * returned.
     */
    private String pay() throws Exception {
        YYUtil.buyProduct("o-10", "r1", "wolf", "s1", "S1", 600, "金币", "x", "i1");
        PayActivity dialog = Robolectric.buildActivity(PayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View channels = dialog.findViewById(R.id.ypd_vp_channels);
        // The channel list is shown only after the backend answers, so await polls for it.
        assertTrue(TestServer.await(() -> channels.getVisibility() == View.VISIBLE));
        // Advancing the clock 300 ms lets delayed UI tasks run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        channels.findViewWithTag(1).performClick();
        IntentForResult[] started = new IntentForResult[1];
        // The one-element array lets the lambda keep the intent it took. Each poll takes the next
        // started activity, until one for REQUEST_PAY turns up.
        assertTrue(TestServer.await(() -> (started[0] = shadowOf(dialog).getNextStartedActivityForResult()) != null
                && started[0].requestCode == PayController.REQUEST_PAY));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, started[0].intent).setup().get();
        cashier.payButton.performClick();
        shadowOf(dialog).callOnActivityResult(PayController.REQUEST_PAY, shadowOf(cashier).getResultCode(), null);
        View failed = dialog.findViewById(R.id.ypd_vp_failed);
        View success = dialog.findViewById(R.id.ypd_vp_success);
        assertTrue(TestServer.await(() -> failed.isShown() || success.isShown()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialog.findViewById(failed.isShown() ? R.id.ypd_vp_failed_back : R.id.ypd_vp_success_back).performClick();
        idle();
        return last();
    }

    @Test
    public void payTellsLuaReasonOrOrderId() throws Exception {
        login();
        // Without payNextOrder the cashier leaves the order unpaid and Lua gets the reason; after
        // it, Lua gets the order id.
        assertEquals("YYFailPayment(未确认到支付，如已付款请稍后查看)", pay());
        CashierActivity.payNextOrder();
        assertEquals("YYPaymentSuccess(o-10)", pay());
    }

    @Test
    public void roleReportsReachServerWithPreviousLevel() throws Exception {
        login();
        LoginListenerHub.Account account = LoginListenerHub.get("g10").getCurrentAccount();
        String uid = String.valueOf(account.uid);
        // levelUp reports the level given to enterGame as oldLevel: entering at 3 and rising to 4
        // gives oldLevel 3.
        YYUtil.createRole("r1", "wolf", "s1", "S1");
        YYUtil.enterGame("r1", "wolf", "3", "s1", "S1");
        YYUtil.levelUp("r1", "wolf", "4", "s1", "S1");
        List<Map<String, String>> reports = SdkServer.roles.reports;
        // Only reports for g10 count toward the three.
        assertTrue(TestServer.await(() -> reports.stream().filter(r -> "g10".equals(r.get("gameId"))).count() == 3));
        assertTrue(reports.contains(Map.of("type", "roleCreate", "gameId", "g10", "uid", uid, "token", account.token, "server", "s1", "role", "wolf")));
        assertTrue(reports.contains(Map.of("type", "enterServer", "gameId", "g10", "uid", uid, "token", account.token, "server", "s1", "role", "wolf", "level", "3")));
        assertTrue(reports.contains(Map.of("type", "roleLevelUp", "gameId", "g10", "uid", uid, "token", account.token, "server", "s1", "role", "wolf", "level", "4", "oldLevel", "3")));
    }

    @Test
    public void backPressedAsksAndConfirmEndsGame() {
        // The negative button closes the dialog and the game keeps running. The positive button
        // then finishes the activity and kills the process.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(game.isFinishing());
            game.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void lifecycleAndPermissionsReachLayer() {
        // Drives the activity from pause through to resume plus a new intent and an activity
        // result; these only need to run without throwing.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        shadowOf(game).callOnActivityResult(5, Activity.RESULT_CANCELED, null);
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration change is passed on to the config of the g10 listener.
        game.onConfigurationChanged(turned);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, LoginListenerHub.get("g10").getConfig().orientation);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted no request is made; once it is denied, the check asks for
        // READ_PHONE_STATE.
        YYUtil.checkReadPhoneState();
        assertNull(shadowOf(game).getLastRequestedPermission());
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        YYUtil.checkReadPhoneState();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        game.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});

        // Destroying the activity unregisters the g10 listener. A second activity, built without
        // calling initYYSDK, is also torn down.
        controller.pause().stop().destroy();
        assertNull(LoginListenerHub.get("g10"));
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
    }
}
