/*
 * Shows a web page in a sized, centred panel and lets pages call back into the SDK through
 * JavaScript interfaces. The URL and options come from intent extras. initViews builds the
 * WebViewContainer, installs the navigation interceptor and posts the load through TaskDispatcher.
 * Every intercepted navigation records currentUrl, and hasValidUrl compares its host with the host
 * of the starting URL before the cpssdk dispatcher or the register-success command is honoured.
 * The panel size is recomputed from the screen type on creation and on each configuration change.
 */
package com.yy.yyplaysdk.loginregister.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.AccountHelper;
import com.yy.yyplaysdk.DensityUtils;
import com.yy.yyplaysdk.InterceptorRegistry;
import com.yy.yyplaysdk.JsCommandBridge;
import com.yy.yyplaysdk.JsDispatcher;
import com.yy.yyplaysdk.JsInvokeHandler;
import com.yy.yyplaysdk.LogUtil;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ScreenHelper;
import com.yy.yyplaysdk.TaskDispatcher;
import com.yy.yyplaysdk.WebViewContainer;
import com.yy.yyplaysdk.loginregister.activity.TranslucentActivity;

public class WebWindow extends TranslucentActivity {
    /**
     * Both constants are matched by exact string equality in loadUrl and updateLayout. The same
     * page with any difference in its query text gets neither the external bridge nor the resize
     * input mode.
     */
    public static final String REGISTER_URL = "https://register.example/reg/mix/mobile/index.do?appid=YOUR_APP_ID&action=4";
    public static final String PASSWORD_URL = "https://account.example/p/pwd/fgt/m/index.do?appid=YOUR_APP_ID";

    private String url;

    private WebViewContainer webView;

    private ImageView backButton;
    private ImageView closeButton;

    private String interceptorKey;
    private String currentUrl;

    /**
     * Exposed as cpssdk only when the inject extra is true. Calls from a page whose host differs
     * from the starting page get the string illegal_invoke instead of a dispatch result.
     */
    private JsInvokeHandler invokeHandler = new JsInvokeHandler() {
        @Override
        @JavascriptInterface
        public String invoke(String from, String module, String method,
                             String paramJson) {
            if (!hasValidUrl()) {
                return "illegal_invoke";
            }

            return JsDispatcher.dispatch(from, module, method, paramJson);
        }
    };

    private JsCommandBridge jsBridge = new JsCommandBridge() {
        @Override
        @JavascriptInterface
        public void call(String str) {
            // Closes the window whatever the argument is, with no host check.
            finish();
        }

        @Override
        @JavascriptInterface
        public void sendCommand(String cmd, String data) {
            LogUtil.error("YYJsInterface", "sendCommand cmd:" + cmd + "; data:" + data);
            // Register success is reported only while the current page is on the starting host;
            // otherwise the window stays open.
            if (!hasValidUrl()) {
                return;
            }
            gameSession.onYYRegisterSuccess(data);
            finish();
        }
    };

    public static void start(Activity activity, String paramName, String url) {
        Intent intent = new Intent(activity, WebWindow.class);
        intent.putExtra("intent_key_id", paramName);
        intent.putExtra("intent_key_param", url);
        // Only the id, url and identity extras are set here, so windows opened this way have no
        // interceptor key and no cpssdk interface.
        intent.putExtra("intent_key_identify", AccountHelper
                .identityFor(paramName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even when startActivity throws, and turns off the transition animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("intent_key_param");

        // A missing or empty URL closes the window before any view is built. webView then stays
        // null, and loadUrl and onDestroy skip it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        interceptorKey = getIntent()
                .getStringExtra("intent_key_interceptor");

        webView = new WebViewContainer(this);
        setContentView(webView);
        backButton = (ImageView) webView
                .findViewById(ResourceUtils.getViewId("ypd_vb_back"));
        closeButton = (ImageView) webView
                .findViewById(ResourceUtils.getViewId("ypd_vb_close"));

        webView.setInterceptor(interceptor);

        boolean injectJsHandler = getIntent()
                .getBooleanExtra("intent_key_inject_js_handler", false);
        if (injectJsHandler) {
            webView.addJsInterface(invokeHandler, "cpssdk");
        }

        TaskDispatcher.getInstance().post(1, new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        });

        updateLayout();
    }

    private void updateLayout() {
        RelativeLayout.LayoutParams params;
        // Portrait types get a fixed 260 by 332 dp panel that pans above the keyboard; every other
        // type gets a 360 dp column of full height.
        switch (ScreenHelper.getScreenType(this)) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                //小型窗口
                params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(260),
                        DensityUtils.dpToPx(332));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                //防止软键盘遮挡
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                break;
            default: {
                //默认窗口
                params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(360),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // In the wide layout, only the register page resizes for the soft keyboard; other
                // pages keep the window's current input mode.
                if (REGISTER_URL.equals(url)) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                break;
            }
        }
        webView.setLayoutParams(params);
    }

    private WebViewContainer.Interceptor interceptor = new WebViewContainer.Interceptor() {
        @Override
        public boolean intercept(WebWindow browser, String url) {
            // Recorded before the check, so hasValidUrl sees the latest navigation even when no
            // interceptor handles it.
            currentUrl = url;
            // Returns false when no key was passed or nothing is registered under it; otherwise
            // the registered interceptor decides.
            return interceptorKey != null
                    && InterceptorRegistry.find(interceptorKey) != null
                    && InterceptorRegistry.find(interceptorKey)
                    .intercept(browser, url);
        }
    };

    public void loadUrl(final String url) {
        if (webView != null) {
            // The external bridge is added only for the register and password pages. url must not
            // be null here, since equals is called on it.
            if (url.equals(REGISTER_URL) || url
                    .equals(PASSWORD_URL)) {
                webView.addJsInterface(jsBridge, "external");
            }
            webView.loadUrl(url);
        }
    }

    public void onClick(View v) {
        if (v == backButton) {
            goBackOrFinish();
        } else if (v == closeButton) {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        // When goBack reports false, the window closes instead.
        if (!webView.goBack()) {
            finish();
        }
    }

    private void close() {
        finish();
    }

    /**
     * Only a page on the host of the page this window was opened with may call the SDK.
     */
    private boolean hasValidUrl() {
        return !TextUtils.isEmpty(currentUrl)
                && !TextUtils.isEmpty(Uri.parse(currentUrl).getHost())
                && Uri.parse(currentUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }
}
