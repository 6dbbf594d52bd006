/*
 * Adapts GameSDK to the channel interface. init starts GameSDK with the app id, the access key
 * from the manifest and the notifier, and every later GameSDK result comes back through that one
 * notifier, which maps it by category onto the listener manager. A successful login is passed to
 * bindUserInfo rather than to the game, while failed logins and init, logout and pay results go
 * straight to the listener manager. pay copies the game's order field by field into GameSDK's own
 * order type. Role reports remember the last level, so that a level-up can pass both the old and
 * the new level.
 */
package com.duowan.supersdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.duowan.client.GameSDK;
import com.duowan.client.proxy.PayOrder;
import com.duowan.client.proxy.result.IResultNotifier;
import com.duowan.client.proxy.result.Result;
import com.duowan.supersdk.entity.SdkGameDataInfo;
import com.duowan.supersdk.entity.SdkInitInfo;
import com.duowan.supersdk.entity.SdkInitResult;
import com.duowan.supersdk.entity.SdkPayOrder;
import com.duowan.supersdk.util.StringUtil;

/**
 * The YY channel: drives GameSDK and turns its results into the listener manager's callbacks. A
 * GameSDK login reaches the game only once the super SDK server has verified it (bindUserInfo).
 */
public class YySdk extends AbsChannelSdk {
    /**
     * The manifest meta-data holding the game's access key for GameSDK.
     */
    public static final String ACCESS_KEY = "YYPLAYSDK_ACCESS_KEY";

    /**
     * The level last reported for the role, the old level of its next level-up.
     */
    private String roleLevel;

    private final IResultNotifier notifier = new IResultNotifier() {
        @Override
        public void onResult(Result result) {
            // A success becomes code 0, the value SuperSdkListenerMgr treats as success. A failure
            // keeps GameSDK's own code and reason.
            int code = result.success ? 0 : result.code;
            switch (result.category) {
                case Result.CATEGORY_INIT:
                    getListenerMgr().callBackInitListener(code, result.reason);
                    break;
                case Result.CATEGORY_LOGIN:
                    if (result.success) {
                        // The uid is turned into text for bindUserInfo. The game's login listener
                        // is not called here; what it hears depends on bindUserInfo's outcome.
                        bindUserInfo(String.valueOf(result.uid), result.token);
                    } else {
                        getListenerMgr().callBackLoginListener(code, result.reason);
                    }
                    break;
                case Result.CATEGORY_LOGOUT:
                    getListenerMgr().callBackLogoutListener(code, result.reason);
                    break;
                case Result.CATEGORY_PAY:
                    getListenerMgr().callBackPayListener(code, result.orderId, result.reason);
                    break;
                // Results in any other category are dropped without a callback.
                default:
                    break;
            }
        }
    };

    @Override
    public void init(Activity activity, SdkInitInfo sdkInitInfo, SdkInitResult initResult) {
        // The access key is read from the manifest meta-data. If the key is absent, getMetaData
        // returns null and that null is passed to GameSDK as is.
        GameSDK.init(activity, sdkInitInfo.appid, StringUtil.getMetaData(activity, ACCESS_KEY),
                sdkInitInfo.oritentation, sdkInitInfo.debug, false, notifier);
    }

    @Override
    public void login(Activity activity) {
        GameSDK.login();
    }

    @Override
    public void logout(Activity activity) {
        GameSDK.logout();
    }

    @Override
    public void pay(Activity activity, SdkPayOrder order) {
        // A new PayOrder is built for each call, and the amount is copied unchanged in whatever
        // unit the game gave.
        PayOrder payOrder = new PayOrder();
        payOrder.orderId = order.orderId;
        payOrder.itemId = order.itemId;
        payOrder.itemName = order.itemName;
        payOrder.amount = order.amount;
        payOrder.serverId = order.serverId;
        payOrder.roleId = order.roleId;
        payOrder.remark = order.remark;
        GameSDK.pay(payOrder);
    }

    /**
     * The channel has no exit screen: code 201 tells the game to show its own.
     */
    @Override
    public void exitGame(Activity activity) {
        getListenerMgr().callBackExitListener(201);
    }

    @Override
    public void colGameData(Activity activity, SdkGameDataInfo info) {
        // Actions other than these three send nothing to GameSDK, but they still update roleLevel
        // below.
        switch (info.mAct) {
            case CREATE_ROLE:
                GameSDK.onRoleCreate(info.mRoleName, info.mLevel, info.mServerId);
                break;
            case ENTRY_SERVER:
                GameSDK.enterServer(info.mServerId, info.mRoleName, info.mLevel);
                break;
            case ROLE_UPDATE:
                // roleLevel holds the level from the previous report. For example, entering at
                // level 5 and then reporting an update at level 6 passes 6 as the new level and 5
                // as the old one. With no earlier report, the old level is null.
                GameSDK.onRoleLevelUp(info.mRoleName, info.mLevel, roleLevel, info.mServerId);
                break;
        }
        // Updated for every action and only after the switch, so the level-up call above still
        // sees the previous value.
        roleLevel = info.mLevel;
    }

    @Override
    public String getChannelName() {
        return "YY";
    }

    @Override
    public String getChannelId() {
        return "yy";
    }

    @Override
    public void onResume(Activity activity) {
        GameSDK.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        GameSDK.onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        GameSDK.terminate(activity);
    }

    @Override
    public void changeOrientation(Activity activity, int orientation) {
        GameSDK.changeOrientation(orientation);
    }

    // GameSDK needs none of these.
    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
