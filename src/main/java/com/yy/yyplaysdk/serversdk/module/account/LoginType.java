package com.yy.yyplaysdk.serversdk.module.account;

/**
 * The ways an account logs in.
 */
public enum LoginType {
    LoginType_Guest,
    LoginType_YY,
    LoginType_Weixin,
    LoginType_QQ,
    LoginType_Phone
}
