package com.duowan.supersdk.core;

import android.app.Activity;

import com.duowan.supersdk.entity.SdkGameDataInfo;
import com.duowan.supersdk.entity.SdkInitInfo;
import com.duowan.supersdk.entity.SdkInitResult;
import com.duowan.supersdk.entity.SdkPayOrder;

/**
 *  sdk接口，所有渠道对外的接口全在这里
 */
public interface SdkInterface extends SdkLifeCycleInterface{
    /**
     * sdk初始化
     */
    public void init(Activity activity, SdkInitInfo sdkInitInfo, SdkInitResult initResult);
    /**登陆*/
    public void login(Activity activity);
    /**注销*/
    public void logout(Activity activity);
    /**支付*/
    public void pay(Activity activity,SdkPayOrder order);
    /**退出游戏*/
    public void exitGame(Activity activity);
    /**采集游戏数据*/
    public void colGameData(Activity  activity,SdkGameDataInfo sdkGameDataInfo);
    /**渠道名称*/
    public String getChannelName();
    /**渠道ID*/
    public String getChannelId();
}
