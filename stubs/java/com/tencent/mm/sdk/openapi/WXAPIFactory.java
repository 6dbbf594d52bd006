// Stand-in for the WeChat SDK's factory. The WeChat app is not installed here: the API it makes
// answers pay requests itself, unpaid (errCode -1) unless a test's own call set the next answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private static int nextPayErrCode = WXApi.UNPAID;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    /** A test's own call: the next pay request is answered with this errCode (0 pays it). */
    public static void answerNextPayWith(int errCode) {
        nextPayErrCode = errCode;
    }

    static int takePayAnswer() {
        int errCode = nextPayErrCode;
        nextPayErrCode = WXApi.UNPAID;
        return errCode;
    }
}
