package com.yy.yyplaysdk;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * What the SDK holds while its screens run: the loading dialog, and QQ's login answers (the QQ
 * login comes with the account-login issue).
 */
public class SdkRuntime implements IUiListener {
    private static final SdkRuntime INSTANCE = new SdkRuntime();

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * Called as each SDK screen is destroyed: the loading dialog goes with it.
     */
    public void release() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
