/*
 * Checks CustomerServiceActivity. It must finish unless opened with the identity token of the same
 * game, and that game must have a session. It takes orientation and logo from that session's
 * config and loads the service page with the current account's id. An image the user picks goes
 * back to the page as base64 JPEG through JavaScript.
 */
package com.yy.yyplaysdk;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valrenix.wolfman.R;
import com.yy.yyplaysdk.loginregister.activity.CustomerServiceActivity;
import com.yy.yyplaysdk.model.JsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkScreenTest {
    private static LoginListenerHub session(String gameId, String packageName, int orientation) {
        // Fullscreen is fixed at 0, so package name and orientation are the only parts these tests
        // vary.
        return LoginListenerHub.create(gameId, new LoginListenerHub.Config(packageName, orientation, 0));
    }

    private static CustomerServiceActivity open(String gameId, String token) {
        Intent intent = new Intent().putExtra("intent_key_id", gameId).putExtra("intent_key_identify", token);
        return Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
    }

    private static int logo(Activity screen) {
        ImageView logo = screen.findViewById(R.id.ypd_iv_gameicon_img);
        // Compares the logo by the resource id the shadow recorded for its drawable.
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenOpensOnlyWithTheTokenOfItsGame() {
        session("screen-a", "com.valrenix.wolfman", SCREEN_ORIENTATION_LANDSCAPE);
        session("screen-b", "com.yy.platform", SCREEN_ORIENTATION_PORTRAIT);
        // No token, a made-up token, another game's token and a game with no session all make the
        // screen finish at once.
        assertTrue(open("screen-a", null).isFinishing());
        assertTrue(open("screen-a", "forged").isFinishing());
        assertTrue(open("screen-a", AccountHelper.identityFor("screen-b")).isFinishing());
        assertTrue(open("screen-none", AccountHelper.identityFor("screen-none")).isFinishing());

        CustomerServiceActivity game = open("screen-a", AccountHelper.identityFor("screen-a"));
        // Orientation comes from the session, and the logo depends on the session's package name.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(R.drawable.ypd_yyplaysdk_logo_horizon, logo(game));
        CustomerServiceActivity platform = open("screen-b", AccountHelper.identityFor("screen-b"));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, platform.getRequestedOrientation());
        assertEquals(R.drawable.ypd_yy_bear_logo_protrait, logo(platform));
    }

    @Test
    public void customerServiceLoadsPageAndSendsPickedImage() throws Exception {
        LoginListenerHub session = session("service", "com.valrenix.wolfman", 1);
        // Account id 0 leaves entryUserId off the URL, while id 42 below appends it.
        session.setCurrentAccount(new LoginListenerHub.Account(0));
        CustomerServiceActivity screen = open("service", AccountHelper.identityFor("service"));
        String page = "https://service.example/s/MobileGame/CustomerService/index.html#app?gameId=service";
        assertEquals(page, shadowOf(web(screen)).getLastLoadedUrl());
        // The close button finishes the screen.
        screen.findViewById(R.id.ypd_vfbvtb_close).performClick();
        assertTrue(screen.isFinishing());

        session.setCurrentAccount(new LoginListenerHub.Account(42));
        screen = open("service", AccountHelper.identityFor("service"));
        var web = shadowOf(web(screen));
        assertEquals(page + "&entryUserId=42", web.getLastLoadedUrl());
        ((JsObject) web.getJavascriptInterface("jsobject")).openImageChooser();
        // Calling the page's bridge method leads to a chooser started for result, which is read
        // back after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled pick sends nothing to the page.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.getLastEvaluatedJavascript());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is registered as the content at this URI, so the screen can read it once the
        // pick returns it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
        String script = web.getLastEvaluatedJavascript();
        // The script must be a receivePhotos call with exactly one base64 string in the array.
        assertTrue(script, script.matches("javascript:receivePhotos\\(\\['[A-Za-z0-9+/=]+']\\)"));
        // 27 is the length of javascript:receivePhotos([' (11 + 13 + 3), and 3 strips the closing
        // ']), leaving only the base64 text.
        byte[] jpeg = Base64.decode(script.substring(27, script.length() - 3), Base64.DEFAULT);
        // The decoded bytes open with the FF D8 JPEG start marker, so the PNG was re-encoded
        // before sending.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

        // The back button also finishes the screen.
        screen.findViewById(R.id.ypd_vfbvtb_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static WebView web(Activity screen) {
        // Returns the web view whose loaded URL, JavaScript bridge and evaluated scripts the test
        // inspects.
        return screen.findViewById(R.id.ypd_webView_customer_service);
    }
}
