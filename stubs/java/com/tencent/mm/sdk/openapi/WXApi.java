// Stand-in for the WeChat SDK's API and the WeChat app behind it: a complete pay request of a
// registered app is answered by starting <package>.wxapi.WXPayEntryActivity with the response
// (the request's type, its errCode) in the intent's extras; a sign-in request with a scope is
// answered by starting <package>.wxapi.WXEntryActivity with the state and a code issued for the
// app's user (kept in WXAPIFactory.issuedCodes), or the user's refusal a test set; handleIntent
// reads such an intent back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

class WXApi implements IWXAPI {
    static final int UNPAID = -1;
    static final String KEY_REQ_TYPE = "wx_req_type";
    private final Context context;
    private String appId;
    private boolean registered;

    WXApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        registered = !TextUtils.isEmpty(appId);
        return registered;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (registered && req instanceof SendAuth.Req && !TextUtils.isEmpty(((SendAuth.Req) req).scope)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = ((SendAuth.Req) req).state;
            auth.transaction = req.transaction;
            auth.errCode = WXAPIFactory.takeAuthAnswer();
            if (auth.errCode == 0) {
                auth.code = UUID.randomUUID().toString().replace("-", "");
                // The openid kept for a code comes from the app id alone, so every sign-in through
                // the same app id logs in the same user. In the WeChat SDK itself, the code comes
                // back from the installed WeChat app for the WeChat user who agreed to the
                // sign-in, and is not made on the device.
                WXAPIFactory.issuedCodes.put(auth.code,
                        UUID.nameUUIDFromBytes(("wx-user:" + appId).getBytes(StandardCharsets.UTF_8)).toString());
            }
            Log.i("WXApi", appId + " auth -> " + auth.errCode + " " + auth.code);
            deliver(auth, ".wxapi.WXEntryActivity");
            return true;
        }
        if (!registered || !(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        for (String value : new String[] {pay.appId, pay.partnerId, pay.prepayId, pay.packageValue,
                pay.nonceStr, pay.timeStamp, pay.sign}) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        Response resp = new Response(req.getType());
        resp.errCode = WXAPIFactory.takePayAnswer();
        resp.errStr = resp.errCode == 0 ? null : "支付未完成";
        resp.transaction = req.transaction;
        Log.i("WXApi", appId + " pay " + pay.prepayId + " -> " + resp.errCode);
        deliver(resp, ".wxapi.WXPayEntryActivity");
        return true;
    }

    private void deliver(BaseResp resp, String activity) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String packageName = context.getPackageName();
        context.startActivity(new Intent().setClassName(packageName, packageName + activity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.containsKey(BaseResp.KEY_TYPE)) {
            int type = extras.getInt(BaseResp.KEY_TYPE);
            BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp() : new Response(type);
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
        if (extras != null && extras.containsKey(KEY_REQ_TYPE)) {
            final int type = extras.getInt(KEY_REQ_TYPE);
            BaseReq req = new BaseReq() {
                @Override
                public int getType() {
                    return type;
                }
            };
            req.transaction = extras.getString("wx_req_transaction");
            req.openId = extras.getString("wx_req_open_id");
            handler.onReq(req);
            return true;
        }
        return false;
    }

    private static class Response extends BaseResp {
        private final int type;

        Response(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
