/*
 * Static front that the game calls for every channel operation. init builds the YySdk once, wires
 * in a weak reference to the activity, a SuperSdkListenerMgr over the game's listener and a fresh
 * init result, then starts it. Every other method forwards to that one channel object. init must
 * come first, because each forwarding method checks the field and does nothing while it is null. A
 * second init reuses the same channel but replaces its context, listener manager and init result.
 */
package com.duowan.supersdk;

import android.app.Activity;
import android.content.Intent;

import com.duowan.supersdk.channel.AbsChannelSdk;
import com.duowan.supersdk.channel.YySdk;
import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.duowan.supersdk.entity.SdkGameDataInfo;
import com.duowan.supersdk.entity.SdkInitInfo;
import com.duowan.supersdk.entity.SdkInitResult;
import com.duowan.supersdk.entity.SdkPayOrder;
import com.duowan.supersdk.result.IResultListener;
import com.duowan.supersdk.util.SdkConst;

import java.lang.ref.WeakReference;

/**
 * The game's entry to the channel layer. init creates the one channel (YY) and hands it the game's
 * activity, a listener manager over the game's listener and the init result; every call is then
 * forwarded to it. Before init there is no channel and the calls do nothing.
 */
public class DwSuperPlatform {
    /**
     * Shared by all the static methods. It stays null until the first init and is never cleared in
     * this class, so onDestroy leaves it set.
     */
    private static AbsChannelSdk channel;

    public static void init(Activity activity, SdkInitInfo initInfo, IResultListener listener) {
        // A repeated init keeps the existing YySdk and its state, such as its last reported role
        // level, but still re-applies every step below.
        if (channel == null) {
            channel = new YySdk();
        }
        // Set before the channel starts, so SdkConst already holds this app id when channel.init
        // runs.
        SdkConst.setCurrentAppId(initInfo.appid);
        SdkInitResult initResult = new SdkInitResult();
        // A weak reference, so the channel holding it does not by itself keep the activity alive.
        channel.setContext(new WeakReference<>(activity));
        channel.setListenerMgr(new SuperSdkListenerMgr(listener));
        channel.setmSuperSdkInitResult(initResult);
        // Called last, so the channel already has its context, listener manager and init result
        // when GameSDK starts and may report back through the notifier.
        channel.init(activity, initInfo, initResult);
    }

    public static void login(Activity activity) {
        // Before init the call is dropped and the game's listener gets no callback; the forwarding
        // methods below behave the same way.
        if (channel != null) {
            channel.login(activity);
        }
    }

    public static void logout(Activity activity) {
        if (channel != null) {
            channel.logout(activity);
        }
    }

    public static void pay(Activity activity, SdkPayOrder order) {
        if (channel != null) {
            channel.pay(activity, order);
        }
    }

    public static void exitGame(Activity activity) {
        if (channel != null) {
            channel.exitGame(activity);
        }
    }

    public static void reportGameData(Activity activity, SdkGameDataInfo gameDataInfo) {
        if (channel != null) {
            // The channel side of this call is colGameData, which decides for each action what to
            // report.
            channel.colGameData(activity, gameDataInfo);
        }
    }

    public static void changeOrientation(Activity activity, int orientation) {
        if (channel != null) {
            channel.changeOrientation(activity, orientation);
        }
    }

    public static void onResume(Activity activity) {
        if (channel != null) {
            channel.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (channel != null) {
            channel.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (channel != null) {
            channel.onStop(activity);
        }
    }

    public static void onRestart(Activity activity) {
        if (channel != null) {
            channel.onRestart(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (channel != null) {
            channel.onDestroy(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (channel != null) {
            channel.onNewIntent(activity, intent);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channel != null) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
