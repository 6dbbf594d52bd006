package com.yy.yyplaysdk;

/**
 * Hears how sending a verification code goes.
 */
public interface CodeSendCallback {
    void onSendStart();

    void onSent();

    void onSendFailed();
}
