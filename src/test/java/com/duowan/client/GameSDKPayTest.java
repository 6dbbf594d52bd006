/*
 * Robolectric tests of the pay flow, from GameSDK.pay through PayActivity's channel list, the
 * cashier screen and the server's state check, to the Result the game receives. Before each test
 * the SDK is pointed at SdkServer, the game is initialised, a guest login completes, and pay()
 * opens the dialog for order o-1. The helpers then tap views, build CashierActivity from the
 * dialog's for-result intent and feed its result code back through onActivityResult. Each test
 * checks the dialog's status views, SdkServer's order records and the last Result.
 */
package com.duowan.client;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duowan.client.proxy.PayOrder;
import com.duowan.client.proxy.result.Result;
import com.valrenix.wolfman.R;
import com.yy.yyplaysdk.LoginListenerHub;
import com.yy.yyplaysdk.PayController;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.activity.PayActivity;

import backend.CashierActivity;
import backend.SdkServer;
import backend.TestServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSDKPayTest {
    /**
     * Every Result the SDK hands the game, in order; init and the guest login put two here before
     * any pay starts.
     */
    private final List<Result> results = new ArrayList<>();
    private ActivityController<PayActivity> controller;
    private PayActivity dialog;

    @Before
    public void logInAndPay() throws Exception {
        TestServer.use();
        GameSDK.init(Robolectric.buildActivity(AppActivity.class).setup().get(), "g-pay", "key",
                SCREEN_ORIENTATION_LANDSCAPE, false, false, results::add);
        GameSDK.login();
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class, startedActivity()).setup().get();
        // Runs the posted work so the login screen's content exists before the guest button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.ypd_btn_guest_login).performClick();
        // Waits for both the init and login results, so a logged-in session exists before paying.
        assertTrue(TestServer.await(() -> results.size() == 2));
        pay();
    }

    private Intent startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void pay() throws Exception {
        PayOrder order = new PayOrder();
        order.orderId = "o-1";
        order.itemName = "金币";
        order.amount = 600;
        GameSDK.pay(order);
        controller = Robolectric.buildActivity(PayActivity.class, startedActivity()).setup();
        dialog = controller.get();
        // The dialog ends on either the channel list or the failed view (e.g. when not logged in);
        // the wait's result is not asserted, so each test checks which one it expects.
        TestServer.await(() -> shown(R.id.ypd_vp_failed) || shown(R.id.ypd_vp_channels));
    }

    private boolean shown(int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        // Advances the main looper by 300 ms before clicking, so work posted within that time runs
        // first; busyTapsAreIgnoredAndRetryClearsStatus clicks without this step to reach the
        // ignored case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialog.findViewById(id).performClick();
    }

    private void tapChannel(int channel) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Channel buttons are found by a tag equal to their payChannelId, e.g. 1, or 5 for WeChat.
        dialog.findViewById(R.id.ypd_vp_channels).findViewWithTag(channel).performClick();
    }

    private IntentForResult choose(int channel) throws Exception {
        tapChannel(channel);
        return cashierStarted();
    }

    private IntentForResult cashierStarted() throws Exception {
        IntentForResult[] started = new IntentForResult[1];
        // Polls the activities the dialog started for a result until one carries REQUEST_PAY; the
        // one-element array lets the lambda hand back the intent it found.
        assertTrue(TestServer.await(() -> (started[0] = shadowOf(dialog).getNextStartedActivityForResult()) != null
                && started[0].requestCode == PayController.REQUEST_PAY));
        return started[0];
    }

    private String payAtCashier(IntentForResult started) throws Exception {
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, started.intent).setup().get();
        cashier.payButton.performClick();
        // Returns the cashier's result code to the dialog under REQUEST_PAY, the way Android
        // delivers it when the payment screen closes.
        shadowOf(dialog).callOnActivityResult(PayController.REQUEST_PAY, shadowOf(cashier).getResultCode(), null);
        assertTrue(TestServer.await(() -> shown(R.id.ypd_vp_failed) || shown(R.id.ypd_vp_success)));
        // The cashier intent's URI carries the order's payOrderId, which is the key for
        // SdkServer's order records.
        return started.intent.getData().getQueryParameter("payOrderId");
    }

    private Result closed(int button) {
        tap(button);
        assertTrue(dialog.isFinishing());
        // The newest Result is the one closing produced, and it must be a pay result for o-1.
        Result result = results.get(results.size() - 1);
        assertEquals(Result.CATEGORY_PAY, result.category);
        assertEquals("o-1", result.orderId);
        return result;
    }

    @Test
    public void unpaidOrderFailsAndGameHearsWhy() throws Exception {
        // The order stays unpaid on the server, so the check shows the not-confirmed message, and
        // the game receives that same text as its reason.
        String payOrderId = payAtCashier(choose(1));
        assertEquals("未确认到支付，如已付款请稍后查看", text(R.id.ypd_vp_failed_message));
        assertFalse(SdkServer.payments.orders.get(payOrderId).paid);
        Result result = closed(R.id.ypd_vp_failed_back);
        assertFalse(result.success);
        assertEquals(Result.ERR_PAY_NOT_CONFIRMED, result.code);
        assertEquals(text(R.id.ypd_vp_failed_message), result.reason);
    }

    @Test
    public void testSetPaidOrderSucceeds() throws Exception {
        // With payNextOrder set, the same flow ends on the success view, whose text shows the item
        // name from the order.
        CashierActivity.payNextOrder();
        String payOrderId = payAtCashier(choose(1));
        assertEquals("支付成功", text(R.id.ypd_vp_success_title));
        assertEquals("已购买：金币", text(R.id.ypd_vp_success_message));
        // The amount 600 from PayOrder reaches the server unchanged, as the string "600".
        assertEquals("600", SdkServer.payments.orders.get(payOrderId).request.get("amount"));
        assertTrue(closed(R.id.ypd_vp_success_back).success);
    }

    @Test
    public void comingBackWhilePayingChecksOnce() throws Exception {
        String payOrderId = choose(1).intent.getData().getQueryParameter("payOrderId");
        // Coming back to the dialog (pause, then resume) while the cashier is out triggers a state
        // check; a second return after the failure must not query again, so stateQueries stays at
        // 1.
        controller.pause().resume();
        assertTrue(TestServer.await(() -> shown(R.id.ypd_vp_failed)));
        controller.pause().resume();
        assertTrue(shown(R.id.ypd_vp_failed));
        assertEquals(1, SdkServer.payments.orders.get(payOrderId).stateQueries);
    }

    @Test
    public void weChatPaysOnlyWhenInstalled() throws Exception {
        // With no WeChat package installed, the tap only shows a toast and the channel list stays;
        // once com.tencent.mm is installed, channel 5 goes on to the cashier with payChannelId 5.
        tapChannel(5);
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.ypd_vp_channels));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(dialog.getPackageManager()).installPackage(weChat);
        String payOrderId = choose(5).intent.getData().getQueryParameter("payOrderId");
        assertEquals("5", SdkServer.payments.orders.get(payOrderId).request.get("payChannelId"));
    }

    @Test
    public void busyTapsAreIgnoredAndRetryClearsStatus() throws Exception {
        // Clicked without the 300 ms idle: the close tap that comes while the order is being made
        // is ignored, and the dialog stays open.
        dialog.findViewById(R.id.ypd_vp_channels).findViewWithTag(1).performClick();
        dialog.findViewById(R.id.ypd_vp_close).performClick();
        assertFalse(dialog.isFinishing());
        payAtCashier(cashierStarted());
        // Retry goes back to the channel list and resets the session's pay status to 0; closing
        // from there reports a user cancel.
        tap(R.id.ypd_vp_failed_retry);
        assertTrue(shown(R.id.ypd_vp_channels));
        assertEquals(0, LoginListenerHub.get("g-pay").getPayInfo().payState.status);
        assertEquals(Result.ERR_PAY_USER_CANCELED, closed(R.id.ypd_vp_close).code);
    }

    @Test
    public void cancelNetworkErrorAndNoLoginFailThePay() throws Exception {
        IntentForResult started = choose(1);
        // A cancelled cashier shows the cancel message; after retry the server is unreachable, so
        // the order request fails with the network message, which is also the game's reason.
        shadowOf(dialog).callOnActivityResult(PayController.REQUEST_PAY, Activity.RESULT_CANCELED, null);
        assertEquals("支付已取消", text(R.id.ypd_vp_failed_message));
        tap(R.id.ypd_vp_failed_retry);
        TestServer.pointAt(TestServer.down());
        tapChannel(1);
        assertTrue(TestServer.await(() -> shown(R.id.ypd_vp_failed)));
        Result result = closed(R.id.ypd_vp_failed_back);
        assertEquals(Result.ERR_PAY_FAILED, result.code);
        assertEquals("网络异常，请稍后重试", result.reason);

        // Back on SdkServer but logged out: the dialog opens on the failed view asking the user to
        // log in, and it stays open.
        TestServer.use();
        GameSDK.logout();
        pay();
        assertFalse(dialog.isFinishing());
        assertEquals("请先登录", text(R.id.ypd_vp_failed_message));
    }
}
