package com.yy.yyplaysdk;

import android.app.Activity;

import com.duowan.client.proxy.PayOrder;
import com.yy.yyplaysdk.loginregister.UDBService;
import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A game's session with the SDK, one per game id: the game's screen config, the logged-in
 * account and the SDK screen in front.
 */
public class LoginListenerHub {
    /**
     * The WeChat app id the SDK's WeChat answers are read with: the manifest meta-data
     * YYPLAYSDK_WX_APPID, read at init.
     */
    public static String wxAppId;
    /**
     * The QQ app id the login screen's QQ login is made with: the manifest meta-data
     * YYPLAYSDK_QQ_APPID, read at init.
     */
    public static String qqAppId;
    private static final Map<String, LoginListenerHub> SESSIONS = new HashMap<>();

    private final String gameId;
    private final Config config;
    private Account currentAccount;
    private Activity frontScreen;
    private LoginListener loginListener;
    private final PayInfo payInfo = new PayInfo();
    private final List<PayType> payTypes = new ArrayList<>();
    private final PayController payController;

    /**
     * How the game's window is set up; SDK screens follow it.
     */
    public static class Config {
        public String packageName;
        /**
         * An ActivityInfo.SCREEN_ORIENTATION_* value.
         */
        public int orientation;
        /**
         * 1 when the game runs full screen.
         */
        public int fullscreen;

        public Config(String packageName, int orientation, int fullscreen) {
            this.packageName = packageName;
            this.orientation = orientation;
            this.fullscreen = fullscreen;
        }
    }

    /**
     * The logged-in account; uid 0 is no account.
     */
    public static class Account {
        public final long uid;
        public LoginType loginType;
        /**
         * The session token the SDK server issued at this login.
         */
        public String token;

        public Account(long uid) {
            this.uid = uid;
        }
    }

    /**
     * The game's pay in hand: its order, the pay server's order for it, and the dialog's state.
     */
    public static class PayInfo {
        public PayOrder order;
        public String payOrderId;
        public final PayState payState = new PayState();
    }

    /**
     * Hears the game's logins: success with the login type and the account, or a failure.
     */
    public interface LoginListener {
        void onLoginRes(boolean success, LoginType loginType, Account account);
    }

    private LoginListenerHub(String gameId, Config config) {
        this.gameId = gameId;
        this.config = config;
        this.payController = new PayController(gameId, this);
    }

    /**
     * Creates the game's session, replacing any earlier one of that game id.
     */
    public static synchronized LoginListenerHub create(String gameId, Config config) {
        LoginListenerHub session = new LoginListenerHub(gameId, config);
        SESSIONS.put(gameId, session);
        return session;
    }

    public static synchronized LoginListenerHub get(String gameId) {
        return SESSIONS.get(gameId);
    }

    /**
     * Drops the game's session.
     */
    public static synchronized void remove(String gameId) {
        SESSIONS.remove(gameId);
    }

    public static LoginListener getListener(String gameId) {
        return get(gameId).loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public Config getConfig() {
        return config;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    /**
     * The SDK screen comes to the front (resumed).
     */
    public void attach(Activity activity) {
        frontScreen = activity;
    }

    /**
     * The SDK screen leaves the front (paused).
     */
    public void detach(Activity activity) {
        if (frontScreen == activity) {
            frontScreen = null;
        }
    }

    /**
     * The registration page's result, {"account": the new YY account, "accountInfo": its proof of
     * login}: the new account is logged in to this game.
     */
    public void onYYRegisterSuccess(String data) {
        try {
            JSONObject result = new JSONObject(data);
            UDBService.INSTACNE.loginWithAccountInfo(gameId, result.getString("account"), null, result.getString("accountInfo"));
        } catch (JSONException e) {
            LogUtil.error(this, "unreadable registration result: " + data);
        }
    }

    /**
     * Reports which of the session's screens is in front, after attach or detach.
     */
    public void refresh() {
        LogUtil.debug("session " + gameId + (frontScreen == null ? ": no SDK screen in front"
                : ": " + frontScreen.getClass().getSimpleName() + " in front"));
    }

    // The update and permission screens' part of the session.
    private UiState uiState;

    /**
     * What the SDK's own screens show: the game update's state.
     */
    public static class UiState {
        public final UpdateData state;

        UiState(String gameId) {
            state = new UpdateData(gameId);
        }
    }

    public UiState getUiState() {
        if (uiState == null) {
            uiState = new UiState(gameId);
        }
        return uiState;
    }

    /**
     * The update screen is in front again after it opened the installer, so the update was not
     * installed.
     */
    public void notifyResume(String gameId) {
        LogUtil.info(this, "game " + gameId + ": back from the installer, the update is not installed");
    }

    /**
     * The outcome of the game's runtime permission request: 0 when all were granted.
     */
    public void onPermissionResult(int code) {
        LogUtil.info(this, "game " + gameId + ": permission request result " + code);
    }

    public PayController getPayController() {
        return payController;
    }

    /**
     * The pay channels the pay server offers, as last loaded.
     */
    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
