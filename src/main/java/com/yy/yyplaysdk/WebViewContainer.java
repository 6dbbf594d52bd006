package com.yy.yyplaysdk;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.yy.yyplaysdk.loginregister.browser.WebWindow;

/**
 * The web window's view: a bar with back and close buttons (handed to WebWindow.onClick) over a
 * WebView running JavaScript. Each URL it is given and each link the page follows passes the
 * interceptor first; one the interceptor takes is not loaded.
 */
public class WebViewContainer extends LinearLayout {
    public interface Interceptor {
        boolean intercept(WebWindow browser, String url);
    }

    private final WebWindow window;
    private final WebView webView;
    private Interceptor interceptor;

    public WebViewContainer(final WebWindow window) {
        super(window);
        this.window = window;
        setOrientation(VERTICAL);
        LayoutInflater.from(window).inflate(ResourceUtils.getLayoutId("ypd_view_web_container"), this);
        webView = (WebView) findViewById(ResourceUtils.getViewId("ypd_wv_page"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return intercepted(url);
            }
        });
        OnClickListener toWindow = new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.onClick(v);
            }
        };
        findViewById(ResourceUtils.getViewId("ypd_vb_back")).setOnClickListener(toWindow);
        findViewById(ResourceUtils.getViewId("ypd_vb_close")).setOnClickListener(toWindow);
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        if (!intercepted(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Goes back a page when there is one; tells whether it did.
     */
    public boolean goBack() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public void destroy() {
        webView.destroy();
    }

    private boolean intercepted(String url) {
        return interceptor != null && interceptor.intercept(window, url);
    }
}
