/*
 * Drives the SDK's overlay activities under Robolectric. Each test creates a LoginListenerHub
 * session for a game id and opens an activity with that id and its identity token. It then pushes
 * state through KvoHelper.setValue or simulated results and checks views, fragments, log lines and
 * finishing state. The update screen follows an UpdateData object, and the permission screen
 * parses its request from an intent string. FloatBundleActivity switches tab fragments by the main
 * tab's viewOrder or by intent extras.
 */
package com.yy.yyplaysdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.yyplaysdk.floatwindowfragment.activity.FloatBundleActivity;
import com.yy.yyplaysdk.loginregister.activity.PermissionRequestActivity;
import com.yy.yyplaysdk.loginregister.activity.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OverlayScreensTest {
    /**
     * This is the main tab's state object; setting its viewOrder below is what switches
     * FloatBundleActivity between the main fragment and a sub screen.
     */
    private static final FloatTabs.OrderedTab MAIN = (FloatTabs.OrderedTab) FloatTabs.TABS.get(FloatTabs.TAG_MAIN);
    /**
     * This array is parallel to ORDER_CLASSES: index viewOrder - 1 gives the fragment tag and
     * class for orders 1 to 4, so order 2 maps to TAG_SECOND_ORDER and SecondOrderFragment.
     */
    private static final String[] ORDER_TAGS = {FloatTabs.TAG_FIRST_ORDER, FloatTabs.TAG_SECOND_ORDER,
            FloatTabs.TAG_THIRD_ORDER, FloatTabs.TAG_FOURTH_ORDER};
    private static final Class<?>[] ORDER_CLASSES = {FirstOrderFragment.class, SecondOrderFragment.class,
            ThirdOrderFragment.class, FourthOrderFragment.class};

    /**
     * Registers the session an activity looks up by game id; orientation and fullscreen decide the
     * tab layout and window flags checked later.
     */
    private static LoginListenerHub session(String gameId, int orientation, int fullscreen) {
        return LoginListenerHub.create(gameId, new LoginListenerHub.Config("com.valrenix.wolfman", orientation, fullscreen));
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String gameId, Intent intent) {
        // Screens read the game id and an identity token from these extras, and the token comes
        // from AccountHelper for the same id, so it matches.
        intent.putExtra("intent_key_id", gameId).putExtra("intent_key_identify", AccountHelper.identityFor(gameId));
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // setup() runs the lifecycle up to resumed, and idling the main looper afterwards runs any
        // work the screen posted during it.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View content(Activity screen) {
        // The content frame's first child is the layout root, and its first child is the view
        // under test; both levels must be ViewGroups or the casts fail.
        return ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static boolean logged(String text) {
        // Matches by substring over every entry under LogUtil.TAG, so a message logged earlier in
        // the same test still counts.
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static boolean shows(Activity screen, String tag) {
        Fragment fragment = screen.getFragmentManager().findFragmentByTag(tag);
        // A fragment counts as shown only when it is both added and not hidden, so a hidden main
        // fragment reads as not shown.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void updateScreenShowsTheSessionsUpdateState() {
        // The session's UI state object is the model the update screen observes, and every
        // setValue on it below changes what is displayed.
        UpdateData update = session("update", SCREEN_ORIENTATION_LANDSCAPE, 0).getUiState().state;
        ActivityController<UpdateActivity> controller = open(UpdateActivity.class, "update", new Intent());
        UpdateActivity screen = controller.get();
        KvoHelper.setValue(update, "progressText", "检查更新");
        assertEquals("检查更新", text(content(screen)));

        // showView 1 switches the content to an UpdateDialog holding the description and a row of
        // two buttons, with cancel first and update second.
        KvoHelper.setValue(update, "showView", 1);
        KvoHelper.setValue(update, "description", "新版本");
        ViewGroup dialog = (UpdateDialog) content(screen);
        ViewGroup buttons = (ViewGroup) dialog.getChildAt(1);
        assertEquals("新版本|以后再说|立即更新", text(dialog.getChildAt(0)) + "|" + text(buttons.getChildAt(0))
                + "|" + text(buttons.getChildAt(1)));
        // Each click is checked only through the event name it logs together with the game id.
        buttons.getChildAt(0).performClick();
        assertTrue(logged("event UpgradeChooseCancle of game update"));
        buttons.getChildAt(1).performClick();
        assertTrue(logged("event UpgradeChooseNext of game update"));

        KvoHelper.setValue(update, "showView", 4);
        // With 5 MiB in total and 3 MiB plus 100 KiB done, 5242880 - 3248128 = 1994752 bytes
        // remain, about 1.90 MiB, which the label shows as 1.9M.
        KvoHelper.setValue(update, "totalBytes", 5L << 20);
        KvoHelper.setValue(update, "curBytes", (3L << 20) + 100 * 1024);
        ProgressBarView bar = (ProgressBarView) content(screen);
        assertEquals("正在升级(1.9M)", text(bar.statusView));
        // Once the current bytes pass the total, the label drops its size suffix.
        KvoHelper.setValue(update, "curBytes", 6L << 20);
        assertEquals("正在升级", text(bar.statusView));
        // downloadRate is a fraction: 0.5 gives progress 50 on the bar, which is the second child
        // of the progress view.
        KvoHelper.setValue(update, "downloadRate", 0.5);
        assertEquals(50, ((ProgressBar) bar.getChildAt(1)).getProgress());

        // A pause and resume before install is set logs nothing; only after install becomes true
        // does a resume log the return from the installer.
        controller.pause().resume();
        assertFalse(logged("back from the installer"));
        KvoHelper.setValue(update, "install", true);
        controller.pause().resume();
        assertTrue(logged("game update: back from the installer"));
        // Setting show to false finishes the activity.
        KvoHelper.setValue(update, "show", false);
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the permission screen for a fresh session; param is split on "|" into a request code
     * followed by permission names, as the first request shows.
     */
    private static PermissionRequestActivity request(String param) {
        session("permission", SCREEN_ORIENTATION_LANDSCAPE, 0);
        return open(PermissionRequestActivity.class, "permission", new Intent().putExtra("intent_key_param", param)).get();
    }

    private static void answer(PermissionRequestActivity screen, String[] permissions, int... results) {
        // The permission request Robolectric recorded as a started activity is answered with the
        // framework's request-permission result extras.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void permissionScreenAsksUntilGrantedAndReportsTheOutcome() {
        // Two permissions follow the numeric code, and the screen is expected to request both at
        // once under that code.
        PermissionRequestActivity screen = request("8388865|" + READ_PHONE_STATE + "|" + WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(8388865, asked.requestCode);

        shadowOf(screen.getApplication()).grantPermissions(READ_PHONE_STATE);
        // READ_PHONE_STATE is granted, while WRITE_EXTERNAL_STORAGE is denied with a rationale
        // allowed; this leads to the explain dialog rather than a result.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answer(screen, asked.requestedPermissions, PERMISSION_GRANTED, PERMISSION_DENIED);
        ViewGroup dialog = (PermissionDialogView) content(screen);
        assertEquals("立即授权", text(dialog.getChildAt(1)));
        // The dialog's authorize button asks again only for the permission still missing.
        dialog.getChildAt(1).performClick();
        asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertFalse(screen.isFinishing() || logged("game permission: permission request result"));

        shadowOf(screen.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With everything granted, the screen logs result 0 and finishes.
        answer(screen, asked.requestedPermissions, PERMISSION_GRANTED);
        assertTrue(logged("game permission: permission request result 0"));
        assertTrue(screen.isFinishing());

        // A denial without a rationale is treated as final: result 1 is logged and the screen
        // finishes without showing a dialog.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        PermissionRequestActivity refused = request("8388865|" + WRITE_EXTERNAL_STORAGE);
        answer(refused, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_DENIED);
        assertTrue(logged("game permission: permission request result 1"));
        assertTrue(refused.isFinishing());

        // A param with no permissions, or a code that is not a number, finishes the screen at
        // once.
        assertTrue(request("8388865").isFinishing());
        assertTrue(request("code|" + READ_PHONE_STATE).isFinishing());
    }

    @Test
    public void floatWindowSwitchesTabsAndComesBackFromSubScreens() {
        // Landscape with fullscreen 1 should yield the landscape tab layout and FLAG_FULLSCREEN on
        // the window.
        session("float", SCREEN_ORIENTATION_LANDSCAPE, 1);
        ActivityController<FloatBundleActivity> controller = open(FloatBundleActivity.class, "float", new Intent());
        FloatBundleActivity screen = controller.get();
        assertTrue(content(screen) instanceof LandscapeTabView);
        assertEquals(FLAG_FULLSCREEN, screen.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertTrue(shows(screen, FloatTabs.TAG_MAIN));

        // viewOrder 2 swaps the main fragment for the second-order sub screen once the looper
        // runs.
        KvoHelper.setValue(MAIN, "viewOrder", 2);
        idle();
        assertTrue(shows(screen, FloatTabs.TAG_SECOND_ORDER) && !shows(screen, FloatTabs.TAG_MAIN));
        // Back from a sub screen returns to the main tab rather than closing the activity.
        screen.onBackPressed();
        assertTrue(shows(screen, FloatTabs.TAG_MAIN) && !shows(screen, FloatTabs.TAG_SECOND_ORDER));
        assertFalse(screen.isFinishing());

        // A new intent naming TAG_MORE opens that tab on the activity that is already running.
        controller.newIntent(new Intent().putExtra("intent_key_param", FloatTabs.TAG_MORE));
        idle();
        assertTrue(shows(screen, FloatTabs.TAG_MORE) && !shows(screen, FloatTabs.TAG_MAIN));
        ((ViewGroup) ((ViewGroup) content(screen)).getChildAt(0)).getChildAt(0).performClick();
        // Idling lets the click on the view two levels inside the content bring the main tab back.
        idle();
        assertTrue(shows(screen, FloatTabs.TAG_MAIN) && !shows(screen, FloatTabs.TAG_MORE));
        // Back on the main tab finishes the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // An unknown tab name falls back to the main tab.
        FloatBundleActivity unknown = open(FloatBundleActivity.class, "float", new Intent().putExtra("intent_key_param", "none")).get();
        assertTrue(shows(unknown, FloatTabs.TAG_MAIN));
        unknown.finish();
    }

    @Test
    public void eachViewOrderPicksItsSubScreenTagAndClass() {
        session("float-order", SCREEN_ORIENTATION_PORTRAIT, 0);
        FloatBundleActivity screen = open(FloatBundleActivity.class, "float-order", new Intent()).get();
        assertTrue(content(screen) instanceof PortraitTabView);
        // Portrait gives the portrait tab layout, and fullscreen 0 leaves FLAG_FULLSCREEN clear.
        assertEquals(0, screen.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        for (int order = 1; order <= 4; order++) {
            String tag = ORDER_TAGS[order - 1];
            // Each order maps through ORDER_TAGS and ORDER_CLASSES to the fragment class under
            // that tag, and order 0 goes back to the main tab.
            KvoHelper.setValue(MAIN, "viewOrder", order);
            idle();
            assertTrue(ORDER_CLASSES[order - 1].isInstance(screen.getFragmentManager().findFragmentByTag(tag)));
            assertTrue(shows(screen, tag) && !shows(screen, FloatTabs.TAG_MAIN));
            KvoHelper.setValue(MAIN, "viewOrder", 0);
            idle();
            assertTrue(tag, shows(screen, FloatTabs.TAG_MAIN) && !shows(screen, tag));
        }
        screen.finish();

        for (int order = 1; order <= 4; order++) {
            // The INTENT_KEY_SUB_ORDER_VIEW extra opens the activity directly on that sub screen,
            // with the main tab not shown.
            Intent intent = new Intent().putExtra(PlaySdkConstants.INTENT_KEY_SUB_ORDER_VIEW, order);
            FloatBundleActivity sub = open(FloatBundleActivity.class, "float-order", intent).get();
            assertTrue(ORDER_CLASSES[order - 1].isInstance(sub.getFragmentManager().findFragmentByTag(ORDER_TAGS[order - 1])));
            assertTrue(shows(sub, ORDER_TAGS[order - 1]) && !shows(sub, FloatTabs.TAG_MAIN));
            sub.finish();
        }
    }
}
