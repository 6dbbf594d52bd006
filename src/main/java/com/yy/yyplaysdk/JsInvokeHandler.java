package com.yy.yyplaysdk;

/**
 * A page's way to call the SDK (the JavaScript object cpssdk): a module's method with JSON
 * parameters, answered with text.
 */
public interface JsInvokeHandler {
    String invoke(String from, String module, String method, String paramJson);
}
