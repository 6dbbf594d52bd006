// Stand-in for the UDB sign-in SDK's answer listener: an answer, or a failure message whose
// first word is the error code.
package com.yy.android.udbopensdk.callback;

public interface OnResultListener {
    void onResult(IUdbResult result);

    void onFail(String message);
}
