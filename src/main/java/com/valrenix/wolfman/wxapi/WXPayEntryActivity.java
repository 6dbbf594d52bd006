/*
 * Receives WeChat payment responses. handleIntent, called from onCreate and onNewIntent,
 * dispatches them to onResp. Error code 0 sends an in-app broadcast with PAY_RESULT "WX_OK". Code
 * -2 (cancel) and every other code call the Lua global WeixinPayfailure with the code as text. The
 * activity finishes after every response, whatever its type.
 */
package com.valrenix.wolfman.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravitor.pay.YdPay;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    public static final String APP_ID = "YOUR_WX_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the YdPay singleton, not the APP_ID constant below.
        api = WXAPIFactory.createWXAPI(this, YdPay.getInstance().getWXAppid());
        api.registerApp(YdPay.getInstance().getWXAppid());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent reflects the latest delivery when the activity
        // instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(final BaseResp resp) {
        // Responses of any other type skip handling but still reach finish.
        if (resp.getType() == 5) {// 微信支付返回类型
            Log.d("xiaoyong", "支付类型" + String.valueOf(resp.getType()));
            int errCode = resp.errCode;

            Log.d("xiaoyong", "支付返回码" + String.valueOf(resp.errCode));
            switch (errCode) {
                case 0:
                    Log.d("xiaoyong", "支付成功success" + resp.errCode);
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("com.bravitor.pay.YdCheckoutActivity.action");
                    // Restricting to this package keeps the result broadcast inside the app.
                    intent.setPackage(getPackageName());
                    intent.putExtra("PAY_RESULT", "WX_OK");
                    sendBroadcast(intent);
                    break;
                case -2:
                    Log.d("xiaoyong", "支付已取消cancel" + resp.errCode);
                    // Lua calls are posted to the Cocos2d-x GL thread, because this callback runs
                    // on the main thread. For example, -2 is passed as the string "-2".
                    AppActivity.appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("xiaoyong", "调用Lua方法");
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("WeixinPayfailure", "" + resp.errCode);
                        }
                    });
                    break;
                // Same Lua call as the cancel case; the two differ only in the log text.
                default:
                    Log.d("xiaoyong", "支付失败failure" + resp.errCode);
                    AppActivity.appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("xiaoyong", "调用Lua方法");
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("WeixinPayfailure", "" + resp.errCode);
                        }
                    });
                    break;
            }
        }
        // Closes the activity after every response.
        finish();
    }

}
