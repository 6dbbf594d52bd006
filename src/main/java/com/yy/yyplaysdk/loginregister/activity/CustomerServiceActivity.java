/*
 * Shows a customer-service web page in a WebView with JavaScript enabled and a JsObject bridge.
 * The URL carries the game id, plus the user id when a signed-in account has a nonzero uid.
 * openImageChooser starts a system picker. The chosen image comes back in onActivityResult, where
 * it is read as a bitmap, JPEG-compressed, Base64-encoded and passed to the page's receivePhotos
 * function through the WebView. The base class calls findViews before loadData, so the views exist
 * by the time loadData wires back and close, both of which just finish the activity.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.ToastUtils;
import com.yy.yyplaysdk.model.JsObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CustomerServiceActivity extends BaseActivity {
    /**
     * Request code used by openImageChooser and matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    private WebView webView;
    private String urlTemplate;
    private String url;
    private TextView titleView;
    private ImageView backView;
    private ImageView closeView;

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return isLandscape() ? ResourceUtils.getLayoutId("ypd_activity_customer_service") : ResourceUtils.getLayoutId("ypd_activity_customer_service_portrait");
    }

    @Override
    protected void findViews() {
        webView = (WebView) findViewById(ResourceUtils.getViewId("ypd_webView_customer_service"));
        WebSettings webSettings = webView.getSettings();
        // Keeps the WebView from storing passwords and form data entered on the page.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });

        // Page scripts reach the JsObject methods under the name "jsobject"; the object is given
        // this activity.
        webView.addJavascriptInterface(new JsObject(this), "jsobject");
        titleView = (TextView) findViewById(ResourceUtils.getViewId("ypd_vfbvtb_title"));
        backView = (ImageView) findViewById(ResourceUtils.getViewId("ypd_vfbvtb_back"));
        closeView = (ImageView) findViewById(ResourceUtils.getViewId("ypd_vfbvtb_close"));

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {
        // Both the null check and the uid check must pass; a uid of 0 is handled as no signed-in
        // user.
        if (null != gameSession.getCurrentAccount() && gameSession.getCurrentAccount().uid != 0) {
            urlTemplate = "https://service.example/s/MobileGame/CustomerService/index.html#app?gameId=%s&entryUserId=%s";
            // The two %s placeholders are filled in order: game id "g1" and uid 42 give
            // gameId=g1&entryUserId=42.
            url = String.format(urlTemplate, gameId, gameSession.getCurrentAccount().uid);
        } else {
            urlTemplate = "https://service.example/s/MobileGame/CustomerService/index.html#app?gameId=%s";
            url = String.format(urlTemplate, gameId);
        }
        webView.loadUrl(url);
        // Back is made visible here and, like close, only finishes the activity.
        backView.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtils.getStringId("ypd_custmer_service"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void prepareContent() {

    }

    public void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE) {
            // A pick that returns no data sends nothing to the page.
            if (data == null)
                return;
            try {
                // Reads the full image through the content resolver; an IOException shows a toast
                // instead of sending anything.
                Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                String result = encodeBitmapToBase64(b);
                sendPhotosToWeb(result);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show("上传图片出现问题");
            }
        }

        // Every result reaches the base class, including the picker's.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static String encodeBitmapToBase64(Bitmap mIcon) {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        // JPEG quality 40 keeps the payload small. NO_WRAP produces a single line with no
        // newlines, so the string fits inside one single-quoted JavaScript literal.
        mIcon.compress(Bitmap.CompressFormat.JPEG, 40, bas);
        byte[] bytes = bas.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private void sendPhotosToWeb(final String encodedImage) {
        // post queues the script to run on the WebView's thread.
        webView.post(new Runnable() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                // evaluateJavascript is only available from KitKat on
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Before KitKat the script runs through a javascript: URL, and any return
                    // value is lost.
                    webView.loadUrl("javascript:receivePhotos(['" + encodedImage + "'])");
                } else {
                    // The empty callback discards whatever receivePhotos returns.
                    webView.evaluateJavascript("javascript:receivePhotos(['" + encodedImage + "'])", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }
}
