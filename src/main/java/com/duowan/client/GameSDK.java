/*
 * Exposes the SDK to the game as a set of static calls, each of which fetches the SdkCore
 * singleton with SdkCore.getInstance() and forwards its arguments to the method of the same name.
 * No state is held here. A few calls first log their arguments through LogUtil. The
 * IResultNotifier given to init is the only callback this class passes on, so results come back to
 * the game through whatever SdkCore does with it.
 */
package com.duowan.client;

import android.app.Activity;

import com.duowan.client.proxy.PayOrder;
import com.duowan.client.proxy.result.IResultNotifier;
import com.yy.yyplaysdk.LogUtil;
import com.yy.yyplaysdk.SdkCore;

/**
 * 游戏接入，对部分接口和回调结果的一层封装，屏蔽对一些中间层的操作。
 */
public class GameSDK {

    /**
     * SDK初始化
     *
     * @param activity     游戏Activity
     * @param appId        游戏应用ID
     * @param accessKey    游戏应用Key
     */
    public static void init(final Activity activity, final String appId, final String accessKey,
            int screenOrientation, boolean isDebug, boolean debugAutoTest, IResultNotifier callback) {
        LogUtil.debug("SDKinit:");
        // All seven arguments go to SdkCore unchanged, including the orientation and the two debug
        // flags; no value is checked or defaulted here.
        SdkCore.getInstance().init(activity, appId, accessKey, screenOrientation, isDebug, debugAutoTest, callback);
    }

    /**
     * 程序终止
     */
    public static void terminate(final Activity activity) {
        SdkCore.getInstance().terminate(activity);
    }

    /**
     * 改变游戏屏幕方向
     *
     * @param screenOrientation 游戏横竖屏方向
     */
    public static void changeOrientation(int screenOrientation) {
        // The orientation int is passed through as is, so its allowed values are whatever SdkCore
        // accepts.
        SdkCore.getInstance().changeOrientation(screenOrientation);
    }

    /**
     * 进行登录操作
     */
    public static void login() {
        SdkCore.getInstance().login();
    }

    /**
     * 进行登出操作
     */
    public static void logout() {
        SdkCore.getInstance().logout();
    }

    /**
     * 进行充值支付
     *
     * @param order 支付订单
     * @see com.duowan.client.proxy.PayOrder
     */
    public static void pay(PayOrder order) {
        // The PayOrder reaches SdkCore untouched, and a null order is not caught here.
        SdkCore.getInstance().pay(order);
    }

    /**
     * 进入游戏服务器
     */
    public static void enterServer(String serverId, String roleName, String roleLevel) {
        LogUtil.info("enterGameServer: serveId=" + serverId + " role=" + roleName + " level=" + roleLevel);
        // The argument order here is serverId, roleName, roleLevel, while onRoleCreate takes the
        // server id last, so callers must match each signature.
        SdkCore.getInstance().enterServer(serverId, roleName, roleLevel);
    }

    /**
     * 创建新的角色
     */
    public static void onRoleCreate(String roleName, String roleLevel, String serverId) {
        LogUtil.info("OnCreateNewRole: role=" + roleName + " level=" + roleLevel + " serverId=" + serverId);
        SdkCore.getInstance().onRoleCreate(roleName, roleLevel, serverId);
    }

    /**
     * 角色升级
     */
    public static void onRoleLevelUp(String roleName, String newLevel, String oldLevel,
                                     String serverId) {
        // oldLevel is forwarded to SdkCore but is not part of the log text.
        LogUtil.info("OnRoleLevelChanged: role=" + roleName + " newLevel=" + newLevel + " serverId="
                + serverId);
        SdkCore.getInstance().onRoleLevelUp(roleName, newLevel,oldLevel,serverId);
    }


    public static void onResume(){
        // Unlike init and terminate, the two lifecycle forwards take no Activity.
        SdkCore.getInstance().onResume();
    }

    public static void onPause(){
        SdkCore.getInstance().onPause();
    }
}
