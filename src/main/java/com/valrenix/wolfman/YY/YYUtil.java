/*
 * Static bridge between a Cocos2d-x Lua game and DwSuperPlatform: it forwards activity lifecycle
 * events, permission results, login, logout, role reports and payments to the platform with the
 * cached myActivity. The platform reports back through resultNotifier, which initYYSDK registers.
 * It switches on result.category and usually hands a string to a named Lua global function on the
 * GL thread. AppActivity.ifInitYYSDK is shared state that an init success sets true and a logout
 * success sets false. myActivity is read once from AppActivity.appActivity when the class loads,
 * so that field must already be set by the first use of any member here.
 */
package com.valrenix.wolfman.YY;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.duowan.supersdk.DwSuperPlatform;
import com.duowan.supersdk.entity.SdkGameDataInfo;
import com.duowan.supersdk.entity.SdkInitInfo;
import com.duowan.supersdk.entity.SdkPayOrder;
import com.duowan.supersdk.permission.MPermission;
import com.duowan.supersdk.result.DwResult;
import com.duowan.supersdk.result.IResultListener;
import com.duowan.supersdk.result.SdkLoginResult;
import com.duowan.supersdk.result.SdkPayResult;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class YYUtil {
    /**
     * Read by every method here; it is not refreshed if AppActivity.appActivity changes later.
     */
    public static Activity myActivity;
    public static String mApid = "YOUR_APP_ID";

    static {
        // Runs once, on first use of the class, so the value captured then is the one used.
        myActivity = AppActivity.appActivity;
    }

    private static IResultListener resultNotifier = new IResultListener() {
        @Override
        public void onResult(DwResult result) {
            // Category 0 is the init result, 1 login, 2 logout, 3 payment, and 4 shows a quit
            // dialog on code 201; any other category is ignored.
            switch (result.category) {
                case 0:
                    if (result.success) {
                        // sdk 初始化結果
                        Log.d("sdkdev:", "SDK init sucess");
                        AppActivity.ifInitYYSDK = true;
                        // Lua globals are called inside runOnGLThread because the Lua state
                        // belongs to the Cocos2d-x GL thread, not the thread delivering this
                        // result.
                        AppActivity.appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("YYSdkDidStartSuccess", "");
                            }
                        });
                    } else {
                        Log.d("sdkdev:", "SDK init fail");
                        // An init failure is only logged, so no Lua function is called.
                        Log.d("init Fail Log", result.toString());
                    }
                    break;
                case 1:
                    if (result.success) {
                        // 处理登录结果
                        SdkLoginResult loginRet = (SdkLoginResult) result;
                        Log.d("sdkdev", "登录成功");
                        Log.d("sdkdev", loginRet.ext);
                        // Joins three fields with ';' for Lua, for example sessionId "s1", account
                        // "u1" and ext "x" give "s1;u1;x".
                        final String ext = loginRet.sessionId + ";" + loginRet.account + ";" + loginRet.ext;
                        AppActivity.appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("YYLoginSuccess", ext);
                            }
                        });
                    } else {
                        Log.d("sdkdev", "登录失败");
                        // The failure text is the whole result's toString, since SdkLoginResult
                        // fields are read only on success.
                        final String ext = result.toString();
                        AppActivity.appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("YYLoginFail", ext);
                            }
                        });
                    }
                    break;
                case 2:
                    if (result.success) {
                        // 处理登出事件
                        AppActivity.ifInitYYSDK = false;
                        AppActivity.appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("sdkdev", "登出成功");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("YYLoginOutSuccess", "");
                            }
                        });
                    }
                    break;
                case 3:
                    if (result.success) {
                        // 处理支付结果
                        SdkPayResult payRet = (SdkPayResult) result;
                        Log.d("sdkdev", "支付成功");
                        // Only the order id reaches Lua; other payment fields stay on the Java
                        // side.
                        final String ext = payRet.orderId;
                        AppActivity.appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("YYPaymentSuccess", ext);
                            }
                        });
                    } else {
                        // The failure branch also casts to SdkPayResult, which assumes every
                        // category-3 result is that type.
                        SdkPayResult payRet = (SdkPayResult) result;
                        Log.d("sdkdev", "支付失败");
                        Log.d("sdkdev", payRet.reason);
                        final String ext = payRet.reason;
                        AppActivity.appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("YYFailPayment", ext);
                            }
                        });
                    }
                    break;
                case 4:
                    if (result.success) {
                        // Code 201 shows a confirmation dialog on myActivity: confirming ends the
                        // game, cancelling only dismisses it. Code 202 and other codes do nothing.
                        if (result.code == 201) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                            builder.setMessage("确认退出吗？");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            myActivity.finish();
                                            // finish alone would leave the process alive, so
                                            // killProcess ends the whole game process after the
                                            // dialog closes.
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    });

                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // The dialog is built on myActivity, so that activity must still be
                            // showing when this result arrives.
                            builder.create().show();
                        } else if (result.code == 202)
                            ;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Activity的生命周期YY回调
     */
    public static void onYYResume() {
        // Like the other onYY* forwarders, passes the cached myActivity rather than an activity
        // given by the caller.
        DwSuperPlatform.onResume(myActivity);
    }

    public static void onYYNewIntent(Intent intent) {
        DwSuperPlatform.onNewIntent(myActivity, intent);
    }

    public static void onYYPause() {
        DwSuperPlatform.onPause(myActivity);
    }

    public static void onYYDestroy() {
        DwSuperPlatform.onDestroy(myActivity);
    }

    public static void onYYActivityResult(int requestCode, int resultCode, Intent data) {
        DwSuperPlatform.onActivityResult(myActivity, requestCode, resultCode, data);
    }

    public static void onYYRestart() {
        DwSuperPlatform.onRestart(myActivity);
    }

    public static void onYYStop() {
        DwSuperPlatform.onStop(myActivity);
    }

    public static void checkReadPhoneState() {
        // Runtime permission requests exist from API 23, so on API 22 and below nothing is asked.
        if (Build.VERSION.SDK_INT > 22) {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
            };
            List<String> mPermissionList = new ArrayList<>();
            // This code comes back with the permission result for this request.
            final int PERMISSION_REQUEST_CODE = 1;
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(myActivity,
                        perm) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(perm);
                }
            }
            // Asks only for permissions not yet granted; if all are granted, no request is made.
            if (!mPermissionList.isEmpty()) {
                ActivityCompat.requestPermissions(myActivity, mPermissionList.toArray(new String[mPermissionList.size()]),
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Back is handed to the platform's exit flow rather than finishing the activity here.
     */
    public static void onYYBackPressed() {
        DwSuperPlatform.exitGame(myActivity);
    }

    public static void onYYConfigurationChanged(Configuration newConfig) {
        // Only the new orientation value is passed on; other configuration changes are dropped.
        DwSuperPlatform.changeOrientation(myActivity, newConfig.orientation);
    }

    public static void YYLogin() {
        DwSuperPlatform.login(myActivity);
    }

    public static void initYYSDK(String id, final int isdebug) {
        // Only 1 means debug, so 0, 2 or -1 all give false.
        final boolean debug = isdebug == 1;
        // Init runs on the UI thread, and id and debug are captured by the Runnable for use there.
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("sdkdev", "初始化yy" );
                // sdk 初始化
                SdkInitInfo initInfo = new SdkInitInfo();
                initInfo.appid = id;
                // Orientation is fixed to portrait whatever the device's current orientation is.
                initInfo.oritentation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                initInfo.debug = debug;
                // Registers resultNotifier, so every later login, logout, payment and exit result
                // from the platform is routed through it.
                DwSuperPlatform.init(myActivity, initInfo, resultNotifier);
            }
        });
    }

    public static void onYYRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(myActivity, requestCode, permissions, grantResults);
    }

    public static void YYLogout() {
        DwSuperPlatform.logout(myActivity);
    }

    /**
     * Each report goes through a SdkGameDataInfo factory that sets the matching GameDataAct; a
     * created role is reported without a level.
     */
    public static void createRole(String roleid, String rolename, String serverid, String servername) {
        DwSuperPlatform.reportGameData(myActivity,
                SdkGameDataInfo.gameDataInfo_CreateRole(roleid, rolename, serverid, servername));
    }

    public static void enterGame(String roleid, String rolename, String level, String serverid, String servername) {
        DwSuperPlatform.reportGameData(myActivity,
                SdkGameDataInfo.gameDataInfo_EntryServer(roleid, rolename, level, serverid, servername));
    }

    /**
     * Uses the role-update factory, which carries the same fields as entering a game.
     */
    public static void levelUp(String roleid, String rolename, String level, String serverid, String servername) {
        DwSuperPlatform.reportGameData(myActivity,
                SdkGameDataInfo.gameDataInfo_RoleUpdate(roleid, rolename, level, serverid, servername));
    }

    /**
     * roleName and serverName are accepted but not copied into the order, and Extdate becomes the
     * order's remark.
     */
    public static void buyProduct(String orderId, String roleId, String roleName, String serverId, String serverName, int amount, String productName, String Extdate, String itemId) {
        SdkPayOrder order = new SdkPayOrder();
        order.orderId = orderId;
        order.itemId = itemId;
        order.itemName = productName;
        // The amount is passed as the given int with no conversion.
        order.amount = amount;
        order.remark = Extdate;
        order.serverId = serverId;
        order.roleId = roleId;
        Log.d("sdkdev", "zhifu");
        Log.d("sdkdev_orderId", order.orderId);
        Log.d("sdkdev_itemName", order.itemName);
        Log.d("sdkdev_itemId", order.itemId);
        Log.d("sdkdev_amount", "" + order.amount);
        // The payment result arrives later in resultNotifier under category 3, not as a return
        // value.
        DwSuperPlatform.pay(myActivity, order);
    }
}
