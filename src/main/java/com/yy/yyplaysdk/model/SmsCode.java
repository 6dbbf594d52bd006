package com.yy.yyplaysdk.model;

/**
 * A checked SMS code's answer: the token that the step after the check presents to the server.
 */
public class SmsCode {

    String smsToken;

    public String getSmsToken() {
        return smsToken;
    }
}
