/*
 * Robolectric tests of StaticMethod4Lua's static helpers: opening a URL, restarting the app,
 * channel id, language, network state and city name. The CityGeocoder shadow replaces Geocoder in
 * this class, so address lookups return fixed addresses. Each test starts an AppActivity, and the
 * started intents, alarms and system services are read back from it.
 */
package com.velrovo.g06.platformaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Registering the shadow here applies it to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticMethod4LuaTest.CityGeocoder.class)
public class StaticMethod4LuaTest {
    /** The geocoding service: every location lies in 深圳, 南山 and a place with no locality. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Ignores the coordinates and the count. The third address has no locality, and the city
         * name must skip it.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address shenzhen = new Address(Locale.CHINA);
            shenzhen.setLocality("深圳");
            Address nanshan = new Address(Locale.CHINA);
            nanshan.setLocality("南山");
            return Arrays.asList(shenzhen, nanshan, new Address(Locale.CHINA));
        }
    }

    private AppActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void openUrlStartsViewIntent() {
        StaticMethod4Lua.openUrl("https://example.org/news");
        // Runs the main looper so that any start posted there has happened before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }

    @Test
    public void restartSchedulesRelaunchAndFinishes() {
        StaticMethod4Lua.restartAPP();
        // Restart schedules an RTC alarm whose pending intent launches AppActivity, then finishes
        // the activity and kills the process.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(AppActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void channelAndLanguage() {
        assertEquals(1, StaticMethod4Lua.getChannelId());
        // A default locale of Chinese in China gives zh. The root locale has an empty language and
        // gives zh-Hans.
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh", StaticMethod4Lua.getLanguage());
        Locale.setDefault(Locale.ROOT);
        assertEquals("zh-Hans", StaticMethod4Lua.getLanguage());
    }

    @Test
    public void networkStateIsNoneWifiOrMobile() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // No active network gives 0. Active Wi-Fi gives 1. Active mobile with Wi-Fi disconnected
        // gives 2. Both the active info and the per-type info are set for each case.
        cm.setActiveNetworkInfo(null);
        assertEquals(0, StaticMethod4Lua.getNetworkstate());
        cm.setActiveNetworkInfo(wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals(1, StaticMethod4Lua.getNetworkstate());
        cm.setActiveNetworkInfo(mobile);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        assertEquals(2, StaticMethod4Lua.getNetworkstate());
    }

    @Test
    public void cityNamesOfLastKnownLocation() {
        // With no last known location the result is empty. With one on the network provider, the
        // localities are joined with a comma and the address without one is skipped.
        assertEquals("", StaticMethod4Lua.getLocationCityName());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        assertEquals("深圳,南山", StaticMethod4Lua.getLocationCityName());
    }
}
