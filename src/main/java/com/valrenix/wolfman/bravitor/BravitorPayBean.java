package com.valrenix.wolfman.bravitor;

/**
 * An order from Lua for BravitorPayUtil, parsed by Gson: the JSON keys are the field names.
 */
public class BravitorPayBean {
    private String orderId;
    private String orderName;
    private String userId;
    private String productNo;
    private int price;
    private String userpara;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductNo() {
        return productNo;
    }

    public int getPrice() {
        return price;
    }

    public String getUserpara() {
        return userpara;
    }
}
