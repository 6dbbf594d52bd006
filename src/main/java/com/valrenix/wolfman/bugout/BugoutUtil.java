/*
 * Static wrappers around the Bugout crash and feedback library, reached by the app's activity and
 * Lua code through AppActivity.appActivity. init has to run before the other calls, and it
 * registers the library twice: once with the key and channel directly and once through a built
 * BugoutConfig. The remaining methods pass straight through to Bugout, and most of them log under
 * the "wolfdev" tag.
 */
package com.valrenix.wolfman.bugout;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.testin.agent.Bugout;
import com.testin.agent.BugoutConfig;
import com.testin.agent.BugoutUncaughtExceptionHandler;

import org.cocos2dx.lua.AppActivity;

public class BugoutUtil {
    /**
     * AppActivity.appActivity must already be set; the second registration sends the fixed string
     * "lrs" as lua_branch.
     */
    public static void init(String appkey, String channel) {
        Log.d("wolfdev", "start bugout");
        Bugout.init(AppActivity.appActivity, appkey, channel);
        BugoutUtil.initWithShake(AppActivity.appActivity, appkey, channel, "lrs");
    }

    public static void initWithShake(Context context, String appKey, String appchannel, String lua_branch) {
        // lua_branch becomes the reported user info; debug mode and the error activity are on and
        // background reporting is off.
        BugoutConfig config = new BugoutConfig.Builder(context)
                                              .withAppKey(appKey)
                                              .withAppChannel(appchannel)
                                              .withUserInfo(lua_branch)
                                              .withDebugModel(true)
                                              .withErrorActivity(true)
                                              .withCollectNDKCrash(true)//收集C和CPP产生的崩溃信息
                                              .withOpenCrash(true)//崩溃信息
                                              .withOpenEx(true)//异常信息
                                              .withReportOnlyWifi(true)//是否只在 wifi 环境下上报
                                              .withReportOnBack(false)
                                              .withQAMaster(false)//是否在 App 反馈后在手机上显示 QA Master Toast，以及是否添加反馈后续的交流入口
                                              .withCloseOption(true)//是否在 App 反馈后在手机上显示数字选项
                                              .withLogCat(true)//是否上传 logcat
                                              .build();
        Bugout.init(config);
    }

    public static void onResume(Activity activity) {
        Log.d("wolfdev", "bugout onResume");
        Bugout.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Log.d("wolfdev", "bugout onPause");
        Bugout.onPause(activity);
    }

    public static void dispatchTouchEvent(Activity activity, MotionEvent event) {
        // Runs for every touch event the activity passes in, and unlike the lifecycle wrappers it
        // writes no log line.
        Bugout.onDispatchTouchEvent(activity, event);
    }

    public static void setUserInfo(String userinfo) {
        Log.d("wolfdev", "bugout setUserInfo");
        Bugout.setUserInfo(userinfo);
    }

    public static void addExtra(String key, String extra) {
        Bugout.addExtraInfo(key, extra);
    }

    public static boolean getShakeStatus(Context context) {
        return Bugout.getShakeStatus(context);
    }

    public static void setShakeStatus(Context context, boolean open) {
        Bugout.setShakeStatus(context, open);
    }

    public static void setBugoutUncaughtExceptionHandler() {
        // The handler only logs and does nothing else on an uncaught exception.
        Bugout.setBugoutUncaughtExceptionHandler(new BugoutUncaughtExceptionHandler() {
            @Override
            public void bugoutUncaughtException() {
                Log.d("wolfdev", "bugoutUncaughtExceptionHandler test");
            }
        });
    }

    public static void leaveBreadcrumb() {
        Bugout.leaveBreadcrumb("crumb");
    }

    public static void uploadException(Context context) {
        // The Throwable is created here, so the reported stack is this call site with a fixed
        // message.
        Bugout.uploadException(context, "robin", new Throwable());
    }

    public static void onLuaException(String log_type, String extra) {
        Log.d("wolfdev", "bugout onLuaException");
        // The two Lua strings are joined with one space, so "error" and "main.lua:12" become
        // "error main.lua:12".
        Bugout.uploadException(AppActivity.appActivity, log_type + " " + extra, new Throwable());
    }
}
