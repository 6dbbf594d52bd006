package com.yy.yyplaysdk.model;

/**
 * An SDK account as the server answers a login: uid, account name, the cookie that proves the
 * account in later calls, the bound mobile and the session token issued at this login.
 */
public class User {

    long uid;
    String account;
    String cookie;
    String mobile;
    String token;

    public long getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getCookie() {
        return cookie;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }
}
