package com.yy.yyplaysdk;

/**
 * Hands a page's call to the SDK module it names. Nothing in this program registers a module, so
 * every call is answered "unknown_module".
 */
public class JsDispatcher {
    public static String dispatch(String from, String module, String method, String paramJson) {
        LogUtil.info("no JS module " + module + " for " + method + " from " + from);
        return "unknown_module";
    }
}
