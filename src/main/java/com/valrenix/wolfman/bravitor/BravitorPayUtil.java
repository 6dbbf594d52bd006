/*
 * Parses a JSON order string from Lua, then initializes YdPay and starts a priced payment. Both
 * steps run inside one UI-thread task, in that order. The SDK listener sends each result code to
 * showPayResult. For failure, cancel or unknown results, that method posts an empty-string call to
 * the Lua global on the GL thread.
 */
package com.valrenix.wolfman.bravitor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.bravitor.pay.OnYdPayListener;
import com.bravitor.pay.YdPay;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * Bridges Lua payment requests to the YdPay SDK. Lua hears back through the global
 * BravitorPayCallBack, and only when a payment does not succeed.
 */
public class BravitorPayUtil {
    /**
     * Takes AppActivity.appActivity as the context, so the activity must already exist when Lua
     * calls this.
     */
    public static void pay(String orderInfo){
        Log.d("BravitorPay","调起本地优点支付" + orderInfo);
        init(AppActivity.appActivity,orderInfo);
    }

    public static void init(final Context context,final String orderInfo){
        // Each call runs YdPay init again before paying, and it does so on the UI thread; the SDK
        // call happens after this method returns.
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 初始化
                String appKey = "YOUR_APP_KEY";// 优点通道appKey
                String appSecret = "YOUR_APP_SECRET";// 优点通道appSecret
                YdPay.getInstance().init(context, appKey, appSecret);

                //解析订单信息
                Gson gson = new Gson();
                // orderInfo must be a JSON object whose fields map onto BravitorPayBean. The
                // logging below reads those fields at once.
                BravitorPayBean payBean = gson.fromJson(orderInfo, BravitorPayBean.class);
                // Gson returns null for a null or empty orderInfo, so this first getter throws in
                // that case before any payment starts.
                Log.d("BravitorPay",payBean.getOrderId());
                Log.d("BravitorPay",payBean.getOrderName());
                Log.d("BravitorPay",payBean.getUserId());
                Log.d("BravitorPay",payBean.getProductNo());
                // Appending an empty string turns the int price and userpara into log text.
                Log.d("BravitorPay",payBean.getPrice()+"");
                Log.d("BravitorPay",payBean.getUserpara()+"");
                //调用支付
                pay(context,payBean.getOrderId(),payBean.getOrderName(),payBean.getUserId(),payBean.getProductNo(),payBean.getPrice(),payBean.getUserpara());
            }
        });
    }

    /**
     * Passes price to the SDK unchanged; the listener turns the asynchronous result code into Lua
     * notifications through showPayResult.
     */
    public static void pay(final Context context, String orderId, String orderName, String uid, String productNo, final int price, String userpara) {
        YdPay.getInstance().pay(context, orderId, orderName, uid, productNo, price, userpara, new OnYdPayListener() {
            @Override
            public void onPayResult(int code, String desc) {
                showPayResult(code, desc);
            }
        });
    }

    /**
     * 定额支付。
     */
    public static void fixedPay(final Context context, String orderId, String orderName, String uid, String productNo, String userpara) {
        // Uses the same result path as pay, but payFixed takes no price argument.
        YdPay.getInstance().payFixed(context, orderId, orderName, uid, productNo, userpara, new OnYdPayListener() {
            @Override
            public void onPayResult(int code, String desc) {
                showPayResult(code, desc);
            }
        });
    }

    /**
     * For example, code 203 logs a cancel and queues one BravitorPayCallBack("") call, while 200
     * only logs.
     */
    private static void showPayResult(int code, String desc) {
        switch (code) {
            case 200:
                Log.d("BravitorPay","优点支付成功" + desc);
                break;
            case 201:
                Log.d("BravitorPay","优点支付失败" + desc);
                // Lua calls are posted to the Cocos2d-x GL thread instead of running on the SDK
                // listener's thread.
                AppActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // 通知Lua支付未成功
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("BravitorPayCallBack","");
                    }
                });
                break;
            case 203:
                Log.d("BravitorPay","优点支付取消" + desc);
                AppActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // 通知Lua支付未成功
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("BravitorPayCallBack","");
                    }
                });
                break;
            case 202:
                Log.d("BravitorPay","优点支付未知结果" + desc);
                AppActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // 通知Lua支付未成功
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("BravitorPayCallBack","");
                    }
                });
                break;

            // Any other code is dropped silently, so Lua gets no callback for it.
            default:
                break;
        }
    }
}
