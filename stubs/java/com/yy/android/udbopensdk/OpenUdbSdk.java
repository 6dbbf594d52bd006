// Stand-in for the UDB sign-in SDK and its server (YY accounts). Keeps the accounts that a test's
// own call adds (addAccount, also the registration page's part: it issues the new account's
// accountInfo), their passwords, whether each needs a picture code, a dynamic verification of a
// token type (8 SMS, 2 mobile token, 4 HW token) and its standing (a resCode a test sets, e.g. 5
// locked, 6 frozen, 7 rejected, 13 login limit, 18 banned). Answers on the main thread from that
// state: 0 logged in, 1 picture code needed (a new PNG picture; its code in picCode), 2 dynamic
// verification needed, 3 wrong password, 4 wrong dynamic code, 8 unknown accountInfo, 97 no such
// account, 99 no verification waiting, 100 a missing value or another token type. The dynamic code
// a token shows, or the SMS code it sends, is kept in dynamicCode; an SMS login before a code was
// sent fails "-120"; while networkDown (a test's own call) every call fails "-131". Tickets it
// issues to logged-in yyuids are kept in issuedTickets for the SDK server's stand-in to redeem.
package com.yy.android.udbopensdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;
import com.yy.android.udbopensdk.utils.Base64Tools;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the real SDK, which sends each request to the UDB servers, every answer here is worked
 * out in memory from the accounts map and posted to the main thread's looper.
 */
public enum OpenUdbSdk {
    INSTANCE;

    public static class YYAccount {
        public final long yyuid;
        public final String password;
        public final String accountInfo = UUID.randomUUID().toString();
        public boolean needPicCode;
        public int tokenType;
        public int standing;
        public String picId;
        public String picCode;
        public String dynamicCode;

        YYAccount(long yyuid, String password) {
            this.yyuid = yyuid;
            this.password = password;
        }
    }

    public final Map<String, Long> issuedTickets = new ConcurrentHashMap<>();
    public volatile boolean networkDown;
    private final Map<String, YYAccount> accounts = new HashMap<>();
    private final Set<Long> loggedIn = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextYyuid = 50000001L;
    /** The account whose login waits for a picture code or a dynamic code. */
    private YYAccount waiting;

    public synchronized YYAccount addAccount(String name, String password) {
        YYAccount account = new YYAccount(nextYyuid++, password);
        accounts.put(name, account);
        return account;
    }

    public synchronized void LoginWithPassword(String userName, String password, String strInternalId, String strAuthCode,
                                               Object extra, OnResultListener listener) {
        if (unreachable(listener)) {
            return;
        }
        YYAccount account = accounts.get(userName);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            answer(listener, ack(100, "userName and password are required", null));
        } else if (account == null) {
            answer(listener, ack(97, "no account " + userName, null));
        } else if (!account.password.equals(password)) {
            answer(listener, ack(3, "wrong password", null));
        } else if (account.needPicCode && (account.picId == null || !account.picId.equals(strInternalId)
                || !account.picCode.equalsIgnoreCase(strAuthCode))) {
            LoginAck2 ack = ack(1, "picture code required", null);
            ack.picData = newPicture(account);
            ack.picId = account.picId;
            waiting = account;
            answer(listener, ack);
        } else {
            account.picId = null;
            answer(listener, verify(account));
        }
    }

    public synchronized void LoginWithAccountInfo(String password, String accountInfo, Object extra, OnResultListener listener) {
        if (unreachable(listener)) {
            return;
        }
        for (YYAccount account : accounts.values()) {
            if (account.accountInfo.equals(accountInfo)) {
                answer(listener, verify(account));
                return;
            }
        }
        answer(listener, ack(8, "unknown accountInfo", ""));
    }

    public synchronized void refreshIdentifyCode(OnResultListener listener) {
        if (unreachable(listener)) {
            return;
        }
        if (waiting == null || !waiting.needPicCode) {
            fail(listener, "-99 no picture code waiting");
            return;
        }
        GetPicCodeAck ack = new GetPicCodeAck();
        ack.imgByte = newPicture(waiting);
        ack.strInternalId = waiting.picId;
        answer(listener, ack);
    }

    public synchronized void GetSMSCodeByPwd(String userName, String password, Object extra, OnResultListener listener) {
        if (unreachable(listener)) {
            return;
        }
        YYAccount account = accounts.get(userName);
        SendSmsCodeAck2 ack = new SendSmsCodeAck2();
        if (account == null || !account.password.equals(password)) {
            ack.resCode = 3;
            ack.description = "账号或密码错误";
        } else if (account.tokenType != 8) {
            ack.resCode = 100;
            ack.description = "该账号无需短信验证";
        } else {
            account.dynamicCode = digits();
        }
        answer(listener, ack);
    }

    public void LoginWithSMSCode(String strAuthCode, Object extra, OnResultListener listener) {
        loginWithDynamicCode(8, strAuthCode, listener);
    }

    public void LoginWithMobileToken(String content, Object extra, OnResultListener listener) {
        loginWithDynamicCode(2, content, listener);
    }

    public void LoginWithHWToken(String token, Object extra, OnResultListener listener) {
        loginWithDynamicCode(4, token, listener);
    }

    public synchronized void ExchangeTicket(long yyuid, String appId, OnResultListener listener) {
        if (unreachable(listener)) {
            return;
        }
        if (!loggedIn.remove(yyuid)) {
            fail(listener, "-1 yyuid " + yyuid + " is not logged in");
            return;
        }
        byte[] otps = new byte[24];
        random.nextBytes(otps);
        issuedTickets.put(Base64Tools.encode(otps), yyuid);
        answer(listener, new JumpCode(otps));
    }

    private synchronized void loginWithDynamicCode(int tokenType, String code, OnResultListener listener) {
        if (unreachable(listener)) {
            return;
        }
        YYAccount account = waiting;
        if (account == null) {
            answer(listener, ack(99, "no verification waiting", null));
        } else if (account.tokenType != tokenType) {
            answer(listener, ack(100, "the account verifies with token type " + account.tokenType, null));
        } else if (account.dynamicCode == null) {
            fail(listener, "-120 no code was sent");
        } else if (!account.dynamicCode.equals(code)) {
            answer(listener, ack(4, "wrong dynamic code", "动态验证码错误"));
        } else {
            account.dynamicCode = null;
            answer(listener, loggedIn(account));
        }
    }

    /**
     * Password (and picture code) passed: the account's standing, then its dynamic verification.
     */
    private LoginAck2 verify(YYAccount account) {
        if (account.standing != 0) {
            return ack(account.standing, "account standing " + account.standing, null);
        }
        if (account.tokenType == 0) {
            return loggedIn(account);
        }
        LoginAck2 ack = ack(2, "dynamic verification required", null);
        ack.dynamicTokenReqs.add(new LoginAck2.DynamicTokenReq(account.tokenType));
        account.dynamicCode = account.tokenType == 8 ? null : digits();
        waiting = account;
        return ack;
    }

    private LoginAck2 loggedIn(YYAccount account) {
        loggedIn.add(account.yyuid);
        waiting = null;
        LoginAck2 ack = ack(0, "ok", null);
        ack.yyuid = account.yyuid;
        return ack;
    }

    private static LoginAck2 ack(int resCode, String reason, String description) {
        LoginAck2 ack = new LoginAck2();
        ack.resCode = resCode;
        ack.reason = reason;
        ack.description = description;
        return ack;
    }

    private byte[] newPicture(YYAccount account) {
        account.picId = UUID.randomUUID().toString();
        account.picCode = Integer.toString(4096 + random.nextInt(61440), 16);
        Bitmap bitmap = Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setTextSize(24);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(account.picCode, 12, 25, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private String digits() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private void answer(final OnResultListener listener, final IUdbResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private void fail(final OnResultListener listener, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }

    private boolean unreachable(OnResultListener listener) {
        if (networkDown) {
            fail(listener, "-131 network unreachable");
        }
        return networkDown;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
