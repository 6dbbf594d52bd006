// Stand-in for the WeChat SDK's request base: a request to the WeChat app, or from it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
