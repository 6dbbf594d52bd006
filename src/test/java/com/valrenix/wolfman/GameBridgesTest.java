/*
 * Robolectric tests that drive the game's payment and QQ bridge utilities and check what reaches
 * the Lua side through the shared Cocos2dxLuaJavaBridge.calls list. Each test starts a fresh
 * AppActivity, points QQUtil at it and empties that list, so the assertions see only calls made by
 * that test. Callbacks to Lua are run on the main looper, so tests call idle() before reading the
 * list. A Weixin payment answer comes back as an intent that the game starts, and the test
 * delivers that intent to WXPayEntryActivity itself.
 */
package com.valrenix.wolfman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.bravitor.pay.YdPay;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.valrenix.wolfman.bravitor.BravitorPayUtil;
import com.valrenix.wolfman.qq.QQUtil;
import com.valrenix.wolfman.weixinpay.WeixinPayUtil;
import com.valrenix.wolfman.wxapi.WXPayEntryActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBridgesTest {
    /**
     * Order JSON for BravitorPayUtil.pay. The first test expects every field on the resulting
     * YdPay order: userId is read into uid, and price stays the number 600.
     */
    private static final String ORDER = "{\"orderId\":\"o1\",\"orderName\":\"钻石\",\"userId\":\"u1\","
            + "\"productNo\":\"p6\",\"price\":600,\"userpara\":\"s1\"}";
    /**
     * Prepay request for WeixinPayUtil.pay. No test reads these values back; the tests only check
     * the path the answer takes.
     */
    private static final String WX_ORDER = "{\"appid\":\"wxa\",\"partnerid\":\"pa\",\"prepayid\":\"pr\","
            + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"sg\"}";
    private AppActivity game;
    /**
     * This is the bridge's own list object, not a copy, so clearing it in setup clears the
     * bridge's record for each test.
     */
    private final List<String> lua = Cocos2dxLuaJavaBridge.calls;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The field is static, so without this QQ calls would still use the activity from an
        // earlier test.
        QQUtil.myActivity = game;
        lua.clear();
    }

    /**
     * Runs every task queued on the main looper. The Lua calls asserted below appear only after
     * this.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bravitorOrderIsPaidThroughYdPayAndUnpaidTellsLua() {
        BravitorPayUtil.pay(ORDER);
        YdPay.Order order = YdPay.getInstance().lastOrder;
        assertEquals(Arrays.asList("o1", "钻石", "u1", "p6", 600, "s1"),
                Arrays.asList(order.orderId, order.orderName, order.uid, order.productNo, order.price, order.userpara));
        // pay() also configures the YdPay instance with these app key and Weixin app id values.
        assertEquals("YOUR_APP_KEY", YdPay.getInstance().appKey);
        assertEquals("YOUR_WX_APP_ID", YdPay.getInstance().getWXAppid());
        // The Lua callback runs on the looper, so the list is checked only after idling.
        idle();
        assertEquals(Arrays.asList("BravitorPayCallBack()"), lua);
    }

    @Test
    public void bravitorResultCodesAndFixedPay() {
        // Each result code is queued for the next order. With the fixedPay order that makes four
        // orders but only three callbacks, so one of them reaches no Lua call.
        for (int code : new int[] {200, 202, 203}) {
            YdPay.getInstance().answerNextOrderWith(code);
            BravitorPayUtil.pay(ORDER);
        }
        // fixedPay takes the order fields as arguments instead of JSON; only the order id is
        // checked.
        BravitorPayUtil.fixedPay(game, "o2", "月卡", "u1", "p30", "s1");
        assertEquals("o2", YdPay.getInstance().lastOrder.orderId);
        idle();
        assertEquals(Arrays.asList("BravitorPayCallBack()", "BravitorPayCallBack()", "BravitorPayCallBack()"), lua);
    }

    /**
     * Queues the Weixin answer code, pays, then hands the intent the game started to
     * WXPayEntryActivity and returns that entry.
     */
    private WXPayEntryActivity weixinPay(int errCode) {
        WXAPIFactory.answerNextPayWith(errCode);
        WeixinPayUtil.pay(WX_ORDER);
        return deliverToWeixinEntry(shadowOf(game).getNextStartedActivity());
    }

    private WXPayEntryActivity deliverToWeixinEntry(Intent fromWeixin) {
        // Building the entry with the answering intent makes it handle the response; idle lets its
        // posted Lua call run.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeixin).setup().get();
        idle();
        return entry;
    }

    @Test
    public void weixinPayIsAnsweredUnpaidToEntryActivityWhichTellsLua() {
        WeixinPayUtil.pay(WX_ORDER);
        Intent fromWeixin = shadowOf(game).getNextStartedActivity();
        // With no answer queued, the payment answers by starting WXPayEntryActivity, which reports
        // code -1 to Lua and finishes.
        assertEquals(WXPayEntryActivity.class.getName(), fromWeixin.getComponent().getClassName());
        assertTrue(deliverToWeixinEntry(fromWeixin).isFinishing());
        assertEquals(Arrays.asList("WeixinPayfailure(-1)"), lua);
    }

    @Test
    public void weixinPayResults() {
        assertTrue(weixinPay(-2).isFinishing());
        assertEquals(Arrays.asList("WeixinPayfailure(-2)"), lua);

        lua.clear();
        // Code 0 calls no Lua function. Instead the entry shows a success toast and broadcasts
        // WX_OK on YdPay's checkout action, limited to this app's package.
        assertTrue(weixinPay(0).isFinishing());
        assertTrue(lua.isEmpty());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(game.getApplication()).getBroadcastIntents();
        Intent paid = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.bravitor.pay.YdCheckoutActivity.action", paid.getAction());
        assertEquals(game.getPackageName(), paid.getPackage());
        assertEquals("WX_OK", paid.getStringExtra("PAY_RESULT"));

        // A response of type 2 is not handled as a payment result: the entry still finishes but
        // Lua hears nothing.
        BaseResp share = new BaseResp() {
            @Override
            public int getType() {
                return 2;
            }
        };
        Bundle extras = new Bundle();
        // toBundle writes the response into extras, so the entry receives it the same way as the
        // payment answers above.
        share.toBundle(extras);
        assertTrue(deliverToWeixinEntry(new Intent().putExtras(extras)).isFinishing());
        assertTrue(lua.isEmpty());
    }

    @Test
    public void qqLoginPutsTokenOnInstanceUnlessAnswerLacksKey() throws Exception {
        QQUtil.regToQQ("1105");
        QQUtil.qqLogin();
        idle();
        // The openid on the instance must be the one Tencent.issuedTokens holds for its access
        // token; expiresIn is kept as the string sent.
        Tencent tencent = QQUtil.mTencent;
        assertEquals(Tencent.issuedTokens.get(tencent.accessToken), tencent.openId);
        assertEquals("7776000", tencent.expiresIn);

        // Registering again gives an instance with no token. An answer with access_token and
        // expires_in but no openid leaves both the token and the openid null.
        QQUtil.regToQQ("1105");
        QQUtil.qqLoginListener.onComplete(new JSONObject("{\"access_token\":\"t\",\"expires_in\":\"9\"}"));
        assertNull(QQUtil.mTencent.accessToken);
        assertNull(QQUtil.mTencent.openId);
    }

    @Test
    public void luaImageIsSharedAsJpegWithSceneFlag() throws Exception {
        // An 8x8 PNG in the cache directory serves as the image handed over from Lua.
        File png = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QQUtil.regToQQ("1105");
        // A first argument of 1 gives cflag 2 and an argument of 2 gives cflag 1, as the
        // assertions below check.
        QQUtil.shareLuaImageToQQ(1, png.getPath(), 0, 0);
        QQUtil.shareLuaImageToQQ(2, png.getPath(), 0, 0);
        idle();
        List<Bundle> shares = QQUtil.mTencent.qqShares;
        assertEquals(2, shares.get(0).getInt("cflag"));
        assertEquals(1, shares.get(1).getInt("cflag"));
        File jpeg = new File(shares.get(0).getString("imageLocalUrl"));
        // The image is re-encoded into a wolfman folder on external storage. Its first two bytes,
        // 0xFF 0xD8, are the JPEG start-of-image marker.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "wolfman"), jpeg.getParentFile());
        try (FileInputStream in = new FileInputStream(jpeg)) {
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
        // Two shares produce four QQShareSuccess() calls in all.
        assertEquals(Arrays.asList("QQShareSuccess()", "QQShareSuccess()", "QQShareSuccess()", "QQShareSuccess()"), lua);
    }

    @Test
    public void qqSharesOfLinksImagesAndTheirFailures() {
        QQUtil.regToQQ("1105");
        // The single Qzone share leaves two records in qzoneShares, and every Lua call so far is a
        // success.
        QQUtil.shareToQQ(game, "狼人杀", "https://example.org/room", "https://example.org/i.png");
        QQUtil.shareToQzone(game, "狼人杀", "https://example.org/room", "https://example.org/i.png");
        idle();
        assertEquals("https://example.org/room", QQUtil.mTencent.qqShares.get(0).getString("targetUrl"));
        assertEquals(2, QQUtil.mTencent.qzoneShares.size());
        assertTrue(lua.stream().allMatch("QQShareSuccess()"::equals));

        lua.clear();
        // An image file that does not exist is never passed to Tencent, so qqShares still holds
        // only the one link share.
        QQUtil.shareLuaImageToQQ(1, "/no/such.png", 0, 0);
        idle();
        assertEquals(1, QQUtil.mTencent.qqShares.size());
        QQUtil.shareImageToQQ(game, "狼人杀", "https://example.org/room", "https://example.org/i.png");
        // Cancelling through the listener directly counts as a failure.
        QQUtil.qqShareListener.onCancel();
        idle();
        assertEquals(5, QQUtil.mTencent.qqShares.get(1).getInt("req_type"));
        // The missing file, the image share (sent with req_type 5) and the cancel together give
        // four QQShareFail() calls.
        assertEquals(4, lua.size());
        assertTrue(lua.toString(), lua.stream().allMatch("QQShareFail()"::equals));
    }
}
