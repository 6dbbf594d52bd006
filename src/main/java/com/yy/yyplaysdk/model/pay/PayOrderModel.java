package com.yy.yyplaysdk.model.pay;

import com.yy.yyplaysdk.model.BaseModel;

/**
 * The pay server's order: its id, the URL of its payment screen, and its state (PAID once paid).
 */
public class PayOrderModel extends BaseModel {
    public static final String PAID = "PAID";

    Order data;

    public Order getData() {
        return data;
    }

    public static class Order {
        String payOrderId;
        String payUrl;
        String state;

        public String getPayOrderId() {
            return payOrderId;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getState() {
            return state;
        }
    }
}
