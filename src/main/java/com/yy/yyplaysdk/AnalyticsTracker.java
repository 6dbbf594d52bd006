/*
 * Gives each phone-account screen event a fixed name and calls Analytics.instance.track with no
 * game id, so each logs as its event name alone.
 */
package com.yy.yyplaysdk;

/**
 * The phone account screens' events, handed to Analytics.
 */
public class AnalyticsTracker {
    public static void reportSendSmsCode() {
        // The null game id leaves the " of game" part out of the logged line.
        Analytics.instance.track("SendSmsCode", null);
    }

    public static void reportVerifySubmit() {
        Analytics.instance.track("VerifySubmit", null);
    }

    public static void reportVerifySuccess() {
        Analytics.instance.track("VerifySuccess", null);
    }

    /**
     * Bind and register SMS requests use their own names, apart from reportSendSmsCode, so the log
     * tells them apart.
     */
    public static void trackBindPhoneGetSms() {
        Analytics.instance.track("BindPhoneGetSms", null);
    }

    public static void trackBindPhonePageShow() {
        Analytics.instance.track("BindPhonePageShow", null);
    }

    public static void trackPhoneRegisterGetSms() {
        Analytics.instance.track("PhoneRegisterGetSms", null);
    }

    public static void trackPhoneRegisterPageShow() {
        Analytics.instance.track("PhoneRegisterPageShow", null);
    }

    public static void trackPhoneRegisterSubmit() {
        Analytics.instance.track("PhoneRegisterSubmit", null);
    }

    public static void trackRegisterButtonClick() {
        Analytics.instance.track("RegisterButtonClick", null);
    }

    public static void trackResetPasswordSubmit() {
        Analytics.instance.track("ResetPasswordSubmit", null);
    }

    public static void trackSetPasswordPageShow() {
        Analytics.instance.track("SetPasswordPageShow", null);
    }

    public static void trackSetPasswordSubmit() {
        Analytics.instance.track("SetPasswordSubmit", null);
    }
}
