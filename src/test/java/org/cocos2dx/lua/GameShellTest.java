/*
 * Checks the game's shell around the engine under Robolectric: splash timing and switch-off, the
 * daily reminder alarm and its notification, the fixed notification service, bringing the game to
 * the front, vibration, the wake lock, the device id sent to analytics, and the crash-reporter
 * wrapper. Before each test, startGame builds a fresh AppActivity. Some tests use it directly;
 * others clear AppActivity.appActivity to act as if the game were closed, and restore it
 * afterwards. The analytics and crash-reporter checks read what TDGAMission and Bugout recorded in
 * their public fields.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;

import com.tendcloud.tenddata.TDGAMission;
import com.testin.agent.Bugout;
import com.valrenix.wolfman.bugout.BugoutUtil;
import com.valrenix.wolfman.compat.DeviceUtil;
import com.valrenix.wolfman.compat.ScreenDisplayUtil;
import com.valrenix.wolfman.service.AlarmService;
import com.valrenix.wolfman.service.NotificationService;
import com.valrenix.wolfman.service.NotificationUtil;
import com.valrenix.wolfman.service.ServiceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private Application app;
    private AppActivity game;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void splashEndsAfterFallbackAndStartsGame() {
        // Only create runs; the image sits as the first child of the content view's first child
        // and must already hold a bitmap.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        android.view.ViewGroup content = splash.findViewById(android.R.id.content);
        android.widget.ImageView image = (android.widget.ImageView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
        // The splash must still be showing at 4900 ms and finish by 5000 ms, then start
        // AppActivity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        assertEquals(AppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashSwitchedOffGoesStraightToGame() {
        // The meta-data bundle is replaced before YYSDK_FLASH_SWITCH is set to "false", and with
        // that setting the splash finishes during create and starts the next activity at once.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = new android.os.Bundle();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("YYSDK_FLASH_SWITCH", "false");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dailyReminderPostsNotificationWithGameClosed() {
        // UTC as the default zone makes local days line up with multiples of INTERVAL_DAY, so the
        // expected trigger time can be worked out by division.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        NotificationUtil.initNotification("狼人杀", "来玩", 23, 59, 59);
        ServiceUtil.startGrayService();
        Intent started = shadowOf(app).getNextStartedService();
        ResolveInfo info = app.getPackageManager().resolveService(started, 0);
        assertEquals(AlarmService.class.getName(), info.serviceInfo.name);
        // Clearing the running activity makes the service act as if the game were closed.
        AppActivity.appActivity = null;
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long day = AlarmManager.INTERVAL_DAY;
        // A reminder set for 23:59:59 fires 1000 ms before the next UTC midnight: if the current
        // time is day*k + x, the trigger is day*(k+1) - 1000, and it repeats daily.
        assertEquals(System.currentTimeMillis() / day * day + day - 1000, alarm.triggerAtTime);
        assertEquals(day, alarm.interval);

        // Sending the alarm's own saved intent and idling the main looper lets its receiver post
        // notification 124, which opens AppActivity.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(124);
        assertEquals("狼人杀", shadowOf(posted).getContentTitle().toString());
        assertEquals("来玩", shadowOf(posted).getContentText().toString());
        assertEquals(AppActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // The game is put back before the service is stopped, and the stop must target the
        // GrayService action.
        AppActivity.appActivity = game;
        ServiceUtil.stopGrayService();
        assertEquals("com.valrenix.wolfman.service.GrayService", shadowOf(app).getNextStoppedService().getAction());
    }

    /**
     * Sets the default zone and the reminder time, runs AlarmService, and returns the trigger time
     * of the alarm it scheduled.
     */
    private long reminderAt(String zone, int hour, int minute, int second) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        NotificationUtil.initNotification("t", "c", hour, minute, second);
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
    }

    @Test
    public void reminderComesAtNextLocalSetTime() {
        long day = AlarmManager.INTERVAL_DAY;
        // Midnight UTC falls at the start of the next UTC day; for example, at 10:00 UTC the
        // trigger is the following 00:00 UTC.
        assertEquals(System.currentTimeMillis() / day * day + day, reminderAt("UTC", 0, 0, 0));
        // An hour from now on the local clock, in a zone whose date may lag UTC's.
        long hourAhead = (System.currentTimeMillis() + 60 * 60 * 1000L) / 1000 * 1000;
        // The hour, minute and second are read in the zone the reminder uses, so the reminder must
        // fall exactly on hourAhead, which is cut to whole seconds to match the second precision.
        java.util.Calendar local = java.util.Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+12"));
        local.setTimeInMillis(hourAhead);
        assertEquals(hourAhead, reminderAt("Etc/GMT+12", local.get(java.util.Calendar.HOUR_OF_DAY),
                local.get(java.util.Calendar.MINUTE), local.get(java.util.Calendar.SECOND)));
    }

    @Test
    public void notificationServicePostsFixedNotification() {
        AppActivity.appActivity = null;
        // With no game running, NotificationService posts notification 124 with the title "通知".
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(124);
        assertEquals("通知", shadowOf(posted).getContentTitle().toString());
    }

    @Test
    public void foregroundAndVibration() {
        ServiceUtil.moveAppToForeground();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), front.getComponent().getClassName());
        // The game is started with REORDER_TO_FRONT, which brings the existing activity forward.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // The comma-separated string, spaces included, becomes a 4-value pattern whose last entry
        // is 300.
        ServiceUtil.vibrator("0, 300,100,300");
        long[] pattern = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
        assertEquals(4, pattern.length);
        assertEquals(300, pattern[3]);
    }

    @Test
    public void wakeLockIsHeldUntilReleased() {
        ScreenDisplayUtil screen = new ScreenDisplayUtil(game);
        // create comes before acquire; the newest wake lock stays held until release.
        screen.create();
        screen.acquire();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        screen.release();
        assertFalse(lock.isHeld());
    }

    @Test
    public void deviceIdGoesToAnalyticsMission() {
        // Without a device id set, getDeviceId returns an empty string; after one is set,
        // recordDeviceId starts a mission named from both ids.
        assertEquals("", DeviceUtil.getDeviceId(game));
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86001");
        DeviceUtil.recordDeviceId("42");
        assertEquals("id:42 设备号:86001", TDGAMission.begun.get(TDGAMission.begun.size() - 1));
    }

    @Test
    public void bugoutCallsReachCrashReporter() {
        // init records the key, the user info "lrs", reporting on Wi-Fi only, and the game as the
        // resumed activity.
        BugoutUtil.init("key", "ch");
        assertEquals("key", Bugout.appKey);
        assertEquals("lrs", Bugout.config.userInfo);
        assertTrue(Bugout.config.reportOnlyWifi);
        assertEquals(game, Bugout.resumed);
        // A touch sent to the game must reach the crash reporter's touch count.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(Bugout.touches > 0);
        BugoutUtil.setUserInfo("u1");
        BugoutUtil.addExtra("k", "v");
        BugoutUtil.leaveBreadcrumb();
        BugoutUtil.setShakeStatus(game, true);
        // The Lua error's name and message are uploaded joined by a space, as "lua nil index".
        BugoutUtil.onLuaException("lua", "nil index");
        BugoutUtil.setBugoutUncaughtExceptionHandler();
        assertEquals("u1", Bugout.userInfo);
        assertEquals("v", Bugout.extras.get("k"));
        assertEquals("crumb", Bugout.breadcrumbs.get(Bugout.breadcrumbs.size() - 1));
        assertTrue(BugoutUtil.getShakeStatus(game));
        assertTrue(Bugout.uploads.contains("lua nil index"));
        assertNotNull(Bugout.handler);
    }
}
