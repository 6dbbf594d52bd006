/*
 * Robolectric tests of GameSDK's init, guest login, logout, terminate, role reports and
 * orientation change, all run against SdkServer. Before each test the SDK is pointed at the server
 * and AppActivity is started. Each test inits under its own app id, the key LoginListenerHub.get
 * uses to find sessions, and collects every Result the SDK sends. openLogin turns GameSDK.login's
 * started intent into a built AccountLoginActivity, and guestLogin taps the guest button and waits
 * for the next Result.
 */
package com.duowan.client;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.duowan.client.proxy.result.Result;
import com.valrenix.wolfman.R;
import com.yy.yyplaysdk.GuestLoginFragment;
import com.yy.yyplaysdk.LogUtil;
import com.yy.yyplaysdk.LoginListenerHub;
import com.yy.yyplaysdk.PortraitContainer;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;

import backend.SdkServer;
import backend.TestServer;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    /**
     * Every Result the SDK sends, in arrival order; last() returns the newest.
     */
    private final List<Result> results = new ArrayList<>();
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        TestServer.use();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void init(String appId) {
        GameSDK.init(game, appId, "key", SCREEN_ORIENTATION_LANDSCAPE, false, false, results::add);
    }

    private Result last() {
        return results.get(results.size() - 1);
    }

    private AccountLoginActivity openLogin() {
        GameSDK.login();
        // GameSDK.login only records a started intent; Robolectric does not create the activity,
        // so it is built here from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        // Idles the main looper so the work posted during setup, such as attaching the first
        // fragment, has run.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private Result guestLogin(AccountLoginActivity screen) throws Exception {
        // The count is taken before the click, so only a new Result ends the wait.
        int count = results.size();
        screen.findViewById(R.id.ypd_btn_guest_login).performClick();
        // The progress dialog must show as soon as the button is tapped and be gone once the login
        // Result arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestServer.await(() -> results.size() > count));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Result.CATEGORY_LOGIN, last().category);
        return last();
    }

    @Test
    public void initReportsResultAndCreatesSession() {
        // An empty app id fails init with ERR_SDK_INIT_FAILED; a real id succeeds and creates a
        // session whose config holds the package name, the orientation and fullscreen set to 1.
        init("");
        assertFalse(last().success);
        assertEquals(Result.ERR_SDK_INIT_FAILED, last().code);
        init("g-init");
        assertTrue(last().success);
        assertEquals(Result.CATEGORY_INIT, last().category);
        LoginListenerHub.Config config = LoginListenerHub.get("g-init").getConfig();
        assertEquals("com.valrenix.wolfman", config.packageName);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, config.orientation);
        assertEquals(1, config.fullscreen);
    }

    @Test
    public void guestLoginClosesScreenAndReportsServerIssuedToken() throws Exception {
        init("g-login");
        AccountLoginActivity screen = openLogin();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue(screen.getFragmentManager().findFragmentById(screen.getFragmentContainerId()) instanceof GuestLoginFragment);
        // Recreating the screen, as a rotation does, must leave exactly one fragment and one child
        // view in the container, not a second copy.
        AccountLoginActivity turned = Robolectric.buildActivity(AccountLoginActivity.class, screen.getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, turned.getFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) turned.findViewById(turned.getFragmentContainerId())).getChildCount());
        Result login = guestLogin(screen);
        assertTrue(login.success);
        // The reported token must be one that SdkServer issued for that uid.
        assertTrue(SdkServer.accounts.isIssued(login.uid, login.token));
        assertTrue(screen.isFinishing());
        LoginListenerHub.Account account = LoginListenerHub.get("g-login").getCurrentAccount();
        assertEquals(login.uid, account.uid);
        assertEquals(LoginType.LoginType_Guest, account.loginType);
        // The cookie the server holds for the account is the one stored in the device's owned_item
        // row.
        assertEquals(SdkServer.accounts.byUid.get(login.uid).cookie, JOwnedItem.info(login.uid).cookie);

        // A second guest login on the same device gets the same uid but a new token.
        Result again = guestLogin(openLogin());
        assertEquals(login.uid, again.uid);
        assertNotEquals(login.token, again.token);
    }

    @Test
    public void refusedOrUnansweredGuestLoginFailsAndScreenStays() throws Exception {
        init("g-fail");
        long uid = guestLogin(openLogin()).uid;
        // Banning the uid makes the server refuse the next guest login, and the refusal's message
        // is shown as a toast.
        SdkServer.accounts.banned.add(uid);
        AccountLoginActivity screen = openLogin();
        assertFalse(guestLogin(screen).success);
        assertEquals("账号已被封禁", ShadowToast.getTextOfLatestToast());

        // With nothing listening, the login fails with the network message; after both failures
        // the screen is still open.
        TestServer.pointAt(TestServer.down());
        assertFalse(guestLogin(screen).success);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logoutReportsAndTerminateClosesScreens() {
        init("g-out");
        // Account(7) sets a current account without a real login, so logout has one to clear.
        LoginListenerHub.get("g-out").setCurrentAccount(new LoginListenerHub.Account(7));
        GameSDK.logout();
        assertEquals(Result.CATEGORY_LOGOUT, last().category);
        assertTrue(last().success);
        assertNull(LoginListenerHub.get("g-out").getCurrentAccount());
        AccountLoginActivity screen = openLogin();
        // terminate finishes any open SDK screen and removes the session for the app id.
        GameSDK.terminate(game);
        assertTrue(screen.isFinishing());
        assertNull(LoginListenerHub.get("g-out"));
    }

    @Test
    public void roleReportsOfSessionAreKeptAndRefusedAfterLogout() throws Exception {
        init("g-role");
        Result login = guestLogin(openLogin());
        GameSDK.enterServer("s1", "wolf", "3");
        GameSDK.onRoleCreate("wolf", "1", "s2");
        GameSDK.onRoleLevelUp("wolf", "4", "3", "s1");
        List<Map<String, String>> reports = new ArrayList<>();
        // Reports reach the server asynchronously, so this polls; the server's list is read under
        // its lock because reports are appended to it from another thread.
        assertTrue(TestServer.await(() -> {
            reports.clear();
            synchronized (SdkServer.roles.reports) {
                SdkServer.roles.reports.stream().filter(r -> "g-role".equals(r.get("gameId"))).forEach(reports::add);
            }
            return reports.size() == 3;
        }));
        String uid = String.valueOf(login.uid);
        // Each report carries the session's uid and token; e.g. onRoleLevelUp("wolf", "4", "3",
        // "s1") arrives as level 4, oldLevel 3 and server s1, and onRoleCreate takes role, level
        // and server in that order.
        assertTrue(reports.contains(Map.of("type", "enterServer", "gameId", "g-role", "uid", uid, "token", login.token, "server", "s1", "role", "wolf", "level", "3")));
        assertTrue(reports.contains(Map.of("type", "roleCreate", "gameId", "g-role", "uid", uid, "token", login.token, "server", "s2", "role", "wolf", "level", "1")));
        assertTrue(reports.contains(Map.of("type", "roleLevelUp", "gameId", "g-role", "uid", uid, "token", login.token, "server", "s1", "role", "wolf", "level", "4", "oldLevel", "3")));

        GameSDK.logout();
        GameSDK.enterServer("s1", "wolf", "5");
        // After logout the report is refused with 1005 and logged, and the server's count for
        // g-role stays at 3.
        assertTrue(TestServer.await(() -> ShadowLog.getLogsForTag(LogUtil.TAG).stream()
                .anyMatch(log -> log.msg.equals("SdkCore: enterServer refused: 1005 请先登录"))));
        assertEquals(3, SdkServer.roles.reports.stream().filter(r -> "g-role".equals(r.get("gameId"))).count());
    }

    @Test
    public void changedOrientationAppliesToNextScreen() {
        init("g-turn");
        // An orientation changed after init applies to the next screen that opens: portrait, with
        // a PortraitContainer as the fragment container.
        GameSDK.changeOrientation(SCREEN_ORIENTATION_PORTRAIT);
        AccountLoginActivity screen = openLogin();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertTrue(screen.findViewById(screen.getFragmentContainerId()) instanceof PortraitContainer);
    }
}
