package com.yy.yyplaysdk;

/**
 * URL interceptors of the web window by key. Nothing in this program registers one, so no key
 * finds an interceptor.
 */
public class InterceptorRegistry {
    public static WebViewContainer.Interceptor find(String key) {
        return null;
    }
}
