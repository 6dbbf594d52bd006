/*
 * Records a device identifier for analytics: recordDeviceId joins a caller id with the phone's
 * device id into one label and starts a TDGAMission with it.
 */
package com.valrenix.wolfman.compat;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tendcloud.tenddata.TDGAMission;

import org.cocos2dx.lua.AppActivity;

public class DeviceUtil {
    public static void recordDeviceId(String rid) {
        String id = "id:" + rid + " 设备号:" + getDeviceId(AppActivity.appActivity);
        TDGAMission.onBegin(id);
        Log.d("wolfdev", "记录成功" + rid);
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null device id comes back as an empty string, so callers never receive null.
        return tm.getDeviceId() != null ? tm.getDeviceId() : "";
    }
}
