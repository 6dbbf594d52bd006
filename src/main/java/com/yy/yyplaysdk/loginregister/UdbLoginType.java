package com.yy.yyplaysdk.loginregister;

/**
 * The dynamic verification a YY account asks for: an SMS code, a mobile token's code, a hardware
 * token's code, or one this SDK does not know.
 */
public enum UdbLoginType {
    YY_ACK_TYPE_UNKNOWN,
    YY_ACK_TYPE_SMS,
    YY_ACK_TYPE_MOB,
    YY_ACK_TYPE_HW
}
