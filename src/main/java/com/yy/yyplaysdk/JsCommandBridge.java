package com.yy.yyplaysdk;

/**
 * The account pages' way to talk to the SDK (the JavaScript object external): call closes the
 * page; sendCommand hands over the page's result.
 */
public interface JsCommandBridge {
    void call(String str);

    void sendCommand(String cmd, String data);
}
