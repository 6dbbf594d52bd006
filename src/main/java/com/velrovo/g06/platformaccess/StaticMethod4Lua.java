/*
 * Static helpers the Lua side calls to reach Android: opening a URL, restarting the app, and
 * reporting a channel id, the language, the network type, and a city name taken from the last
 * known location. Each reads the activity through AppActivity.appActivity, which must be set
 * before any call.
 */
package com.velrovo.g06.platformaccess;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.velrovo.g06.util.LocationUtils;

import java.util.Locale;

import org.cocos2dx.lua.AppActivity;

public class StaticMethod4Lua {

	/**
	 * The intent is built and started from a task posted to the GL thread, so the call returns
	 * before the browser or handler opens.
	 */
	public static void openUrl(final String linkUrl) {
		AppActivity.appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri url = Uri.parse(linkUrl);
				intent.setData(url);
				AppActivity.appActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Schedules a wall-clock alarm 500 ms ahead that relaunches AppActivity, then finishes the
	 * activity and kills the process; the alarm is held by the system, so it fires after the
	 * process has died. FLAG_CANCEL_CURRENT replaces any pending intent with request code 1.
	 */
	public static void restartAPP() {
		// 重启app
		Intent mStartActivity = 
				new Intent(AppActivity.appActivity,AppActivity.class);
		int mPendingIntentId = 1;
		PendingIntent mPendingIntent =
				PendingIntent.getActivity(AppActivity.appActivity, mPendingIntentId,
						mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager)AppActivity.appActivity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500,
				mPendingIntent);
		AppActivity.appActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static int getChannelId() {
		// Always 1, whatever the device or build.
		return 1;
	}

	/**
	 * Returns the default locale's language code, for example "en"; only an empty code reaches the
	 * fallback, which yields "zh-Hans".
	 */
	public static  String getLanguage() {

		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("")) {
			if (Locale.getDefault().equals(""))
				lang = "zh-Hant";
			else {
				lang = "zh-Hans";
			}
		}

		return lang;
	}

	/**
	 * Returns 0 for no usable network, 1 for Wi-Fi connected or connecting, and 2 for mobile data.
	 * Wi-Fi is checked first, so when both are up the result is 1.
	 */
	public static  int getNetworkstate() {
		ConnectivityManager manager = (ConnectivityManager) AppActivity.appActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return 0;
		}
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isAvailable()) {
			return 0;
		}
		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			NetworkInfo.State state = wifiInfo.getState();
			if (state != null
					&& (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
				return 1;
			}
		}
		NetworkInfo networkInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			if (state != null
					&& (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * The log is posted to the GL thread, but the lookup runs synchronously on the caller's
	 * thread, including any geocoder work. A null result becomes "", so Lua always receives a
	 * string.
	 */
	public static  String getLocationCityName() {
		AppActivity.appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.w("", "java call getLocationCityName");
			}
		});
		String result = LocationUtils.getCNBylocation(AppActivity.getContext());
		if (result != null) {
			return result;
		} else {
			return "";
		}
	}

}
