// Stand-in for the WeChat SDK's factory. The WeChat app is not installed here: the API it makes
// answers pay requests itself, unpaid (errCode -1) unless a test's own call set the next answer,
// and sign-in requests with codes it keeps (issuedCodes: code -> the user's openid) unless a
// test's own call set the user's next answer to a refusal.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {
    public static final Map<String, String> issuedCodes = new ConcurrentHashMap<>();
    private static int nextPayErrCode = WXApi.UNPAID;
    private static int nextAuthErrCode;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    /** A test's own call: the next pay request is answered with this errCode (0 pays it). */
    public static void answerNextPayWith(int errCode) {
        nextPayErrCode = errCode;
    }

    /** A test's own call: the user answers the next sign-in request with this errCode (-2 cancels). */
    public static void answerNextAuthWith(int errCode) {
        nextAuthErrCode = errCode;
    }

    static int takeAuthAnswer() {
        int errCode = nextAuthErrCode;
        nextAuthErrCode = 0;
        return errCode;
    }

    static int takePayAnswer() {
        int errCode = nextPayErrCode;
        nextPayErrCode = WXApi.UNPAID;
        return errCode;
    }
}
