package com.yy.yyplaysdk;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;

import org.json.JSONObject;

/**
 * What the SDK holds while its screens run: the loading dialog, and QQ's login answers for the
 * game whose login screen hands them on.
 */
public class SdkRuntime implements IUiListener {
    private static final SdkRuntime INSTANCE = new SdkRuntime();
    private String gameId;

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * Called as each SDK screen is destroyed: the loading dialog goes with it.
     */
    public void release() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * The login screen handing on QQ's answer says which game it is for.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * QQ's login answer (openid, access_token): the SDK server's QQ login gives the account.
     */
    @Override
    public void onComplete(Object response) {
        JSONObject answer = (JSONObject) response;
        LoginManager.getInstance().serverLogin("account/qq", gameId, LoginType.LoginType_QQ,
                "openId", answer.optString("openid"), "token", answer.optString("access_token"));
    }

    @Override
    public void onError(UiError error) {
        LoginManager.getInstance().loginFailed(gameId, LoginType.LoginType_QQ, error.errorMessage);
    }

    @Override
    public void onCancel() {
        LoginManager.getInstance().loginFailed(gameId, LoginType.LoginType_QQ,
                SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_third_login_failed")));
    }
}
