/*
 * Turns a JSON order string into a WeChat PayReq and hands it to the WeChat client. Gson fills
 * WeixinPayOrderBean, and its fields are copied into the request. The API object is recreated and
 * registered on each call. The payment outcome comes back asynchronously through
 * WXPayEntryActivity.onResp, not from this method.
 */
package com.valrenix.wolfman.weixinpay;

import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.AppActivity;

public class WeixinPayUtil {
    public static IWXAPI iwxapi;
    //微信ID
    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * 微信支付
     */
    public static void pay(String orderInfo) {
        Log.d("xiaoyong", "客户端调起微信支付");
        iwxapi = WXAPIFactory.createWXAPI(AppActivity.appActivity, APP_ID); //初始化微信api
        iwxapi.registerApp(APP_ID); //注册appid
        //解析json字符串
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw. A null or empty string yields a null bean, which then
        // fails on the next field read.
        WeixinPayOrderBean weixinPayOrderBean = gson.fromJson(orderInfo, WeixinPayOrderBean.class);

        PayReq request = new PayReq();
        request.appId = weixinPayOrderBean.getAppid();
        request.partnerId = weixinPayOrderBean.getPartnerid();
        request.prepayId = weixinPayOrderBean.getPrepayid();
        // Fixed value; the order JSON does not supply it.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = weixinPayOrderBean.getNoncestr();
        request.timeStamp = weixinPayOrderBean.getTimestamp();
        request.sign = weixinPayOrderBean.getSign();
        iwxapi.sendReq(request);
    }
}
