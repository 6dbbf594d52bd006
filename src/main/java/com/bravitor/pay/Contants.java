/*
 * Holds the payment SDK's fixed addresses, version tag, package name and wait value, plus debug
 * settings; the debug fields are non-final, so any code can change them at runtime.
 */
package com.bravitor.pay;

public class Contants {
    public static final String BASE_URL = "https://pay.gdatacube.net/";

    public static final String  agreementUrl = BASE_URL + "PaymentAgreement.html";

    public static final String SdkVerison = "PAY100108";

    public static final String PAY_FINISH_RETURN_URL_SCHEME="https://ydpay.finish.com";

    public static final String PACKAGE_NAME = "com.bravitor.pay";

    public static final long WAIT_FOR_PAY_TIME = 200;

    public static boolean mIsDebug = false;

    public static String DEBUG_MODE_HOST = "";

    public static String DEBUG_MODE_PACKAGE = "";

    public static String DEBUG_MODE_SIGN = "";
}
