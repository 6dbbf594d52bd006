/*
 * Static helpers that forward to the activity in AppActivity.appActivity. Every method
 * dereferences that field, so calling one before it is set throws NullPointerException. The start
 * and stop calls build the same action-plus-package intent, so they address one service.
 */
package com.valrenix.wolfman.service;

import android.content.Intent;

import org.cocos2dx.lua.AppActivity;

public class ServiceUtil {

    /**
     * 加入灰色服务
     */
    public static void startGrayService () {
        Intent mIntent = new Intent () ;
        mIntent.setAction ( "com.valrenix.wolfman.service.GrayService" ) ;
        // Setting the package makes the service intent explicit, which Android 5.0 and later
        // require for startService and stopService.
        mIntent.setPackage (AppActivity.appActivity.getPackageName());
        AppActivity.appActivity.startService (mIntent) ;
    }

    /**
     * 停用灰色服务
     */
    public static void stopGrayService () {
        Intent mIntent = new Intent () ;
        mIntent.setAction ( "com.valrenix.wolfman.service.GrayService" ) ;
        mIntent.setPackage (AppActivity.appActivity.getPackageName());
        AppActivity.appActivity.stopService (mIntent) ;
    }

    /**
     * 切换到前台
     */
    public static void moveAppToForeground(){
        AppActivity.appActivity.enterForeground();
    }

    public static void vibrator(String pattern){
        // The pattern string is passed through unparsed; AppActivity.vibrator interprets it.
        AppActivity.appActivity.vibrator(pattern);
    }
}
