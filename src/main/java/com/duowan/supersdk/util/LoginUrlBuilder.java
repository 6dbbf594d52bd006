package com.duowan.supersdk.util;

import android.net.Uri;

import com.yy.yyplaysdk.SdkHttp;

/**
 * The super SDK server's login verification URL, on the servers' one setting (SdkHttp).
 */
public class LoginUrlBuilder {
    public static String buildLoginUrl(String appId, String platform, String openId, String token) {
        return Uri.parse(SdkHttp.url("supersdk/login")).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("openId", openId)
                .appendQueryParameter("token", token)
                .build().toString();
    }
}
