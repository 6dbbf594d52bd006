package com.yy.yyplaysdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.yyplaysdk.model.SmsType;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.model.UserModel;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.account.SourceState;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import okhttp3.Request;

/**
 * Logs accounts in with the SDK server and makes them the game's current account.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The server gives this device's guest account (issued at the device's first guest login).
     */
    public void guestLogin(String gameId) {
        login("account/guest", gameId, LoginType.LoginType_Guest, SourceState.GuestLoginPage,
                "gameId", gameId, "deviceId", deviceId());
    }

    /**
     * Registers the device's own phone number with the password, then logs the account in.
     */
    public void registerWithPhone(String gameId, String phone, String password) {
        login("phone/register", gameId, LoginType.LoginType_Phone, SourceState.PhoneRegisterPage, "gameId", gameId,
                "phone", phone, "password", password, "type", String.valueOf(SmsType.AutoGrab));
    }

    /**
     * Registers the phone whose SMS code gave the token (with the picture code sent before, if
     * any) with the password, then logs the account in.
     */
    public void registerWithSmsToken(String gameId, String phone, String password, String smsToken, String picCode) {
        login("phone/register", gameId, LoginType.LoginType_Phone, SourceState.SetPasswordPage, "gameId", gameId,
                "phone", phone, "password", password, "type", String.valueOf(SmsType.Register),
                "smsToken", smsToken, "picCode", picCode);
    }

    /**
     * Posts the form to the SDK server, whose answer is the account to log in.
     */
    private void login(String path, final String gameId, final LoginType loginType, final SourceState sourceState,
                       String... form) {
        SdkHttp.post(path, new ApiCallback(UserModel.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                loginFailed(gameId, loginType,
                        SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_network_error")));
            }

            @Override
            public void onResponse(Object response) {
                handleLogin(gameId, ((UserModel) response).getData(), loginType, sourceState);
            }

            @Override
            public void onReceivedError(int code, String message, String description) {
                loginFailed(gameId, loginType, message);
            }
        }, form);
    }

    /**
     * A login the server answered: the account is stored on this device, becomes the session's
     * current account, and the game's login listener hears of it.
     */
    public void handleLogin(String gameId, User user, LoginType loginType, SourceState sourceState) {
        LoadingDialogManager.getInstance().dismiss();
        JOwnedItem item = new JOwnedItem();
        item.uid = user.getUid();
        item.account = user.getAccount();
        item.cookie = user.getCookie();
        item.mobile = user.getMobile();
        item.loginType = loginType.name();
        JOwnedItem.save(item);

        LoginListenerHub.Account account = new LoginListenerHub.Account(user.getUid());
        account.loginType = loginType;
        account.token = user.getToken();
        LoginListenerHub.get(gameId).setCurrentAccount(account);
        Analytics.instance.track("Login " + loginType + " from " + sourceState, gameId);
        LoginListenerHub.getListener(gameId).onLoginRes(true, loginType, account);
    }

    /**
     * A login that failed: the message is shown and the game's login listener hears of it.
     */
    void loginFailed(String gameId, LoginType loginType, String message) {
        LoadingDialogManager.getInstance().dismiss();
        ToastUtils.show(message);
        LoginListenerHub.getListener(gameId).onLoginRes(false, loginType, null);
    }

    /**
     * WeChat's answer to a login of the game (state): errCode 0 brings a code that the SDK server
     * exchanges for the account; any other errCode is a failed login.
     */
    public void onWeixinLoginResp(String state, int errCode, String code) {
        if (errCode != 0) {
            loginFailed(state, LoginType.LoginType_Weixin,
                    SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_third_login_failed")));
            return;
        }
        serverLogin("account/weixin", state, LoginType.LoginType_Weixin, "code", code);
    }

    /**
     * Logs the game in with what another sign-in gave (a YY ticket, a WeChat code, a QQ token):
     * the SDK server answers with the account linked to it.
     */
    void serverLogin(String path, String gameId, LoginType loginType, String... keysAndValues) {
        String[] form = Arrays.copyOf(keysAndValues, keysAndValues.length + 2);
        form[form.length - 2] = "gameId";
        form[form.length - 1] = gameId;
        login(path, gameId, loginType, SourceState.AccountLoginPage, form);
    }

    /**
     * This device's id: made once and kept in the SDK's preferences.
     */
    private static String deviceId() {
        SharedPreferences preferences = SdkContextHolder.context.getSharedPreferences("yyplaysdk", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }
}
