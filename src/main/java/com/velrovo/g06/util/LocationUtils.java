/*
 * Turns the device's cached position into a city name: GPS first, network second, then reverse
 * geocoding. getCNBylocation fetches the Location and passes it to updateWithNewLocation, which
 * builds the name string. log posts messages to the game's GL thread. No new location fix is
 * requested; only last-known fixes are used.
 */
package com.velrovo.g06.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class LocationUtils {
	/**
	 * Posts each message to the GL thread under an empty tag.
	 */
	public static void log(final String msg){
		AppActivity.appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.w("", msg);
			}
		});
	}
		/**
		 * 通过经纬获取地址
		 */
	public static String getCNBylocation(Context context) {
		// Returns null when neither provider has a cached fix. getLastKnownLocation throws
		// SecurityException if the app lacks location permission.
		log("get location start");
		// Context的方法，获取系统服务LOCATION_SERVICE，返回一个LocationManager对象
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		log("get locationManager success");
		String provider = LocationManager.GPS_PROVIDER;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false); // 不要求海拔信息
		criteria.setBearingRequired(false); // 不要求方位信息
		criteria.setCostAllowed(false); // 是否允许付费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

		// 通过GPS获取位置，失败时改用网络定位
		Location location = locationManager
				.getLastKnownLocation(provider);
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				return null;
			}
		}
		log("get location obj success " + location.getProvider());
		return updateWithNewLocation(location,context);
	}

	/**
	 * Builds the city name from the geocoder result. An IOException leaves the list null, and the
	 * method then returns "".
	 */
	private static String updateWithNewLocation(Location location, Context con) {
		String mcityName = "";
		double lat = 0;
		double lng = 0;
		List<Address> addList = null;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			System.out.println("");
		}
		try {
			Geocoder ge = new Geocoder(con);
			log("new geocoder success");
			// At most one address is requested, so the loop below handles one entry at most.
			addList = ge.getFromLocation(lat, lng, 1);
			log("get address list success");
		} catch (IOException e) {

			e.printStackTrace();
		}
		// 得到了城市名称
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address ad = addList.get(i);
				if (ad.getLocality() != null) {
					// Each locality is followed by a comma that is stripped at the end; for
					// example, "Taipei" becomes "Taipei," and then "Taipei".
					mcityName += ad.getLocality() + ",";
				}
			}
		}

		log("get mcityName " + mcityName);

		// 去掉末尾的分隔符
		if (mcityName.length() != 0) {
			mcityName = mcityName.substring(0, mcityName.length() - 1);
		}
		return mcityName;
	}
}
