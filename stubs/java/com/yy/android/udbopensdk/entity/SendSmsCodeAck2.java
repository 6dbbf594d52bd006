// Stand-in for the UDB sign-in SDK's answer to an SMS code request: resCode 0 when sent.
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class SendSmsCodeAck2 implements IUdbResult {
    public int resCode;
    public String description;
}
