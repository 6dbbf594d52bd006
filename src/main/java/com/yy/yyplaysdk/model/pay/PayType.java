package com.yy.yyplaysdk.model.pay;

/**
 * A pay channel the pay server offers: its id (5 is WeChat) and the name shown for it.
 */
public class PayType {
    int payChannelId;
    String name;

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getName() {
        return name;
    }
}
