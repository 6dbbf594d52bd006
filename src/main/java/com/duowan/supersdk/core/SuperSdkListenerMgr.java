package com.duowan.supersdk.core;

import com.duowan.supersdk.result.DwResult;
import com.duowan.supersdk.result.IResultListener;
import com.duowan.supersdk.result.SdkLoginResult;
import com.duowan.supersdk.result.SdkPayResult;
import com.duowan.supersdk.user.UidStore;

/**
 * Turns the channel's outcomes into results for the game's listener. Categories: 0 init, 1 login,
 * 2 logout, 3 pay, 4 exit. Code 0 is a success.
 */
public class SuperSdkListenerMgr {
    private final IResultListener listener;

    public SuperSdkListenerMgr(IResultListener listener) {
        this.listener = listener;
    }

    public void callBackInitListener(int code, String reason) {
        callBack(new DwResult(), 0, code == 0, code, reason);
    }

    /** A failed login. */
    public void callBackLoginListener(int code, String reason) {
        callBack(new DwResult(), 1, false, code, reason);
    }

    /**
     * A login the super SDK server let in: its session id, the account (null: the uid it gave,
     * as UidStore keeps it) and the channel's extra data ("" when there is none).
     */
    public void callBackLoginListener(int code, String sid, String account, String ext) {
        SdkLoginResult result = new SdkLoginResult();
        result.sessionId = sid;
        result.account = account == null ? UidStore.getUid() : account;
        result.ext = ext == null ? "" : ext;
        callBack(result, 1, code == 0, code, null);
    }

    public void callBackLogoutListener(int code, String reason) {
        callBack(new DwResult(), 2, code == 0, code, reason);
    }

    public void callBackPayListener(int code, String orderId, String reason) {
        SdkPayResult result = new SdkPayResult();
        result.orderId = orderId;
        callBack(result, 3, code == 0, code, reason);
    }

    /**
     * The game asked to exit; the code tells the game what to do (201: show its own exit dialog).
     */
    public void callBackExitListener(int code) {
        callBack(new DwResult(), 4, true, code, null);
    }

    private void callBack(DwResult result, int category, boolean success, int code, String reason) {
        result.category = category;
        result.success = success;
        result.code = code;
        result.reason = reason;
        listener.onResult(result);
    }
}
