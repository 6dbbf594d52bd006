// Stand-in for the YdPay payment SDK (a billing service; no cashier here): it keeps the init keys
// and the last order, and answers every order unpaid (201) unless a test's own call set the answer
// of the next one. The WeChat app id it hands out is the manifest's meta-data YDPAY_WX_APPID.
package com.bravitor.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class YdPay {
    public static final int PAID = 200;
    public static final int UNPAID = 201;
    private static final YdPay instance = new YdPay();

    public String appKey;
    public String appSecret;
    public Order lastOrder;
    private String wxAppid;
    private int nextAnswer = UNPAID;

    public static class Order {
        public String orderId;
        public String orderName;
        public String uid;
        public String productNo;
        /** The amount asked for; a fixed payment's amount is the product's own, here -1. */
        public int price;
        public String userpara;
    }

    public static YdPay getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            wxAppid = metaData == null ? null : metaData.getString("YDPAY_WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            wxAppid = null;
        }
    }

    public String getWXAppid() {
        return wxAppid;
    }

    /** A test's own call: the next order is answered with this code (200 pays it). */
    public void answerNextOrderWith(int code) {
        nextAnswer = code;
    }

    public void pay(Context context, String orderId, String orderName, String uid, String productNo,
                    int price, String userpara, OnYdPayListener listener) {
        Order order = new Order();
        order.orderId = orderId;
        order.orderName = orderName;
        order.uid = uid;
        order.productNo = productNo;
        order.price = price;
        order.userpara = userpara;
        answer(order, listener);
    }

    public void payFixed(Context context, String orderId, String orderName, String uid, String productNo,
                         String userpara, OnYdPayListener listener) {
        pay(context, orderId, orderName, uid, productNo, -1, userpara, listener);
    }

    private void answer(Order order, OnYdPayListener listener) {
        lastOrder = order;
        int code = nextAnswer;
        nextAnswer = UNPAID;
        String desc;
        if (appKey == null || appKey.isEmpty()) {
            code = UNPAID;
            desc = "未初始化";
        } else if (code == PAID) {
            desc = "支付成功";
        } else if (code == 202) {
            desc = "支付结果未知";
        } else if (code == 203) {
            desc = "用户取消支付";
        } else {
            desc = "未支付";
        }
        Log.i("YdPay", "order " + order.orderId + " -> " + code + " " + desc);
        listener.onPayResult(code, desc);
    }
}
