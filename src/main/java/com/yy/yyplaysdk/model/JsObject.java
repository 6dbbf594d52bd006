package com.yy.yyplaysdk.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.yy.yyplaysdk.loginregister.activity.CustomerServiceActivity;

/**
 * The customer service page's "jsobject": the page asks through it to pick an image.
 */
public class JsObject {
    private final Activity activity;

    public JsObject(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called by the page (on the WebView's thread); the chooser opens on the activity's thread.
     */
    @JavascriptInterface
    public void openImageChooser() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((CustomerServiceActivity) activity).openImageChooser();
            }
        });
    }
}
