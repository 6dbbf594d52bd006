/*
 * Receives callbacks from the WeChat SDK. On creation and on each new intent, the intent is handed
 * to an IWXAPI built with the hub's WeChat app id, which calls back onReq or onResp. Send-auth
 * responses go to LoginManager with their state, error code and auth code. Both callbacks finish
 * the activity, so each launch handles a single callback.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.yyplaysdk.LogUtil;
import com.yy.yyplaysdk.LoginListenerHub;
import com.yy.yyplaysdk.LoginManager;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent relies on it being set already.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        wxApi = WXAPIFactory.createWXAPI(this, LoginListenerHub.wxAppId);
        wxApi.handleIntent(getIntent(), this);
        LogUtil.info(this, "ShareModule WXEnterActivity onCreate api:" + wxApi);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.info(this, "ShareModule WXEnterActivity onNewIntent");
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.info(this, "ShareModule BaseWXEntryActivity onReq:" + baseReq.getType() + ", " + baseReq.transaction + ", " + baseReq.openId);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.info(this, "ShareModule BaseWXEntryActivity onResp:" + resp.transaction + ", " + resp.errCode + ", " + resp.errStr + ", " + resp.getType());
        // Responses of other types are only logged before the activity finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            LoginManager.getInstance().onWeixinLoginResp(authResp.state, authResp.errCode, authResp.code);
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
