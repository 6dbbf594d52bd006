package com.valrenix.wolfman.weixinpay;

/**
 * A WeChat pay order from Lua for WeixinPayUtil, parsed by Gson: the JSON keys are the field names.
 */
public class WeixinPayOrderBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
