/*
 * Keeps one game's id and result notifier from init and uses them in later calls. login opens the
 * login screen, while logout, pay and role reports find the game's session in LoginListenerHub by
 * that id. Outcomes reach the game as Result objects through notifyResult. init must run first,
 * since the other calls rely on the context, gameId and session it sets up.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.duowan.client.proxy.PayOrder;
import com.duowan.client.proxy.result.IResultNotifier;
import com.duowan.client.proxy.result.Result;
import com.duowan.supersdk.util.StringUtil;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;

import java.io.IOException;

import okhttp3.Request;

/**
 * What GameSDK calls: the game's session with the SDK (game id = app id), its screens and its
 * reports to the SDK server. Results go to the game's notifier.
 */
public class SdkCore {
    /**
     * There is a single instance, and it holds one game at a time: a second successful init
     * replaces the first game's id.
     */
    private static final SdkCore INSTANCE = new SdkCore();
    private String gameId;
    private IResultNotifier notifier;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the SDK for one game and reports the outcome as a CATEGORY_INIT Result;
     * screenOrientation goes into the session's Config.
     */
    public void init(Activity activity, String appId, String accessKey, int screenOrientation,
                     boolean isDebug, boolean debugAutoTest, IResultNotifier callback) {
        // Storing the application context rather than the activity keeps the static holder from
        // holding the activity after it finishes.
        SdkContextHolder.context = activity.getApplicationContext();
        // The notifier is stored before the checks, so even a failed init reaches the caller.
        notifier = callback;
        Result result = new Result(Result.CATEGORY_INIT);
        // An empty or null appId or accessKey ends init here with a failure Result, and gameId and
        // any earlier session stay as they were.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(accessKey)) {
            result.success = false;
            result.code = Result.ERR_SDK_INIT_FAILED;
            result.reason = "appId or accessKey is empty";
            notifyResult(result);
            return;
        }
        // appId becomes the key for every later session lookup, and the accessKey is kept globally
        // as GameUtils.authToken.
        gameId = appId;
        GameUtils.authToken = accessKey;
        LoginListenerHub.wxAppId = StringUtil.getMetaData(activity, "YYPLAYSDK_WX_APPID");
        LoginListenerHub.qqAppId = StringUtil.getMetaData(activity, "YYPLAYSDK_QQ_APPID");
        // Records the game window's fullscreen state as 1 or 0, e.g. flags that include
        // FLAG_FULLSCREEN give 1.
        int fullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 ? 1 : 0;
        // Creates the game's session under appId, with the package name, orientation and
        // fullscreen value held in its Config.
        LoginListenerHub session = LoginListenerHub.create(appId,
                new LoginListenerHub.Config(activity.getPackageName(), screenOrientation, fullscreen));
        // Turns each login outcome into a CATEGORY_LOGIN Result; on success it first closes every
        // SDK screen, then passes the account's uid and token.
        session.setLoginListener(new LoginListenerHub.LoginListener() {
            @Override
            public void onLoginRes(boolean success, LoginType loginType, LoginListenerHub.Account account) {
                Result login = new Result(Result.CATEGORY_LOGIN);
                if (success) {
                    ActivityManager.getInstance().finishAll();
                    login.uid = account.uid;
                    login.token = account.token;
                } else {
                    login.success = false;
                    login.code = Result.ERR_UNKNOWN;
                    login.reason = "登录失败";
                }
                notifyResult(login);
            }
        });
        // Success is reported only once the session and its listener exist, so the game can call
        // login from inside its callback.
        notifyResult(result);
    }

    /**
     * Opens the login screen for the game.
     */
    public void login() {
        // FLAG_ACTIVITY_NEW_TASK is required because the screen is started from the application
        // context, not from an activity.
        Intent intent = new Intent(SdkContextHolder.context, AccountLoginActivity.class)
                .putExtra("intent_key_id", gameId)
                .putExtra("intent_key_identify", AccountHelper.identityFor(gameId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkContextHolder.context.startActivity(intent);
    }

    public void logout() {
        // With the account cleared, later role reports carry no uid or token.
        LoginListenerHub.get(gameId).setCurrentAccount(null);
        notifyResult(new Result(Result.CATEGORY_LOGOUT));
    }

    /**
     * Closes the SDK's screens and drops the game's session.
     */
    public void terminate(Activity activity) {
        ActivityManager.getInstance().finishAll();
        // Screens are finished before the session is dropped; gameId itself is kept.
        LoginListenerHub.remove(gameId);
    }

    /**
     * The session's next screens open in the new orientation.
     */
    public void changeOrientation(int screenOrientation) {
        LoginListenerHub session = LoginListenerHub.get(gameId);
        if (session != null) {
            // Changes the session's shared Config object in place.
            session.getConfig().orientation = screenOrientation;
        }
    }

    /**
     * Opens the pay dialog for the order; the game hears how it ended when the dialog closes.
     */
    public void pay(PayOrder order) {
        LoginListenerHub.get(gameId).getPayController().pay(order);
    }

    /**
     * Each role event goes through reportRole under its own type name; only a level-up sends an
     * old level, and the others pass null, which SdkHttp.post leaves out of the form.
     */
    public void enterServer(String serverId, String roleName, String roleLevel) {
        reportRole("enterServer", serverId, roleName, roleLevel, null);
    }

    /**
     * The arguments arrive as name, level, server, but reportRole takes the server first, so they
     * are reordered here.
     */
    public void onRoleCreate(String roleName, String roleLevel, String serverId) {
        reportRole("roleCreate", serverId, roleName, roleLevel, null);
    }

    public void onRoleLevelUp(String roleName, String newLevel, String oldLevel, String serverId) {
        reportRole("roleLevelUp", serverId, roleName, newLevel, oldLevel);
    }

    /**
     * Nothing of the SDK shows over the game, so the game's resume and pause are only logged.
     */
    public void onResume() {
        LogUtil.debug("game resumed");
    }

    public void onPause() {
        LogUtil.debug("game paused");
    }

    /**
     * Reports the role to the SDK server with the current account (when one is logged in).
     */
    private void reportRole(final String type, String serverId, String roleName, String level, String oldLevel) {
        LoginListenerHub session = LoginListenerHub.get(gameId);
        // A missing session or an account that is not logged in still sends the report, just
        // without uid and token fields.
        LoginListenerHub.Account account = session == null ? null : session.getCurrentAccount();
        // Failures and server refusals are only logged under the event type, and the game's
        // notifier never hears of them.
        SdkHttp.post("role/report", new ApiCallback(String.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.error(SdkCore.this, type + " not reported: " + e);
            }

            @Override
            public void onResponse(Object response) {
                LogUtil.info(SdkCore.this, type + " reported");
            }

            @Override
            public void onReceivedError(int code, String message, String description) {
                LogUtil.error(SdkCore.this, type + " refused: " + code + " " + message);
            }
        }, "type", type, "gameId", gameId, "uid", account == null ? null : String.valueOf(account.uid),
                "token", account == null ? null : account.token, "server", serverId, "role", roleName,
                "level", level, "oldLevel", oldLevel);
    }

    /**
     * Every Result is logged first; with no notifier passed to init it is only logged.
     */
    void notifyResult(Result result) {
        LogUtil.info(this, result.toString());
        if (notifier != null) {
            notifier.onResult(result);
        }
    }
}
