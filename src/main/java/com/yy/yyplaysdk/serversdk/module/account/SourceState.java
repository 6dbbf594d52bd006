package com.yy.yyplaysdk.serversdk.module.account;

/**
 * The screen a login was made from.
 */
public enum SourceState {
    GuestLoginPage,
    SetPasswordPage,
    PhoneRegisterPage,
    AccountLoginPage
}
