package com.yy.yyplaysdk;

import com.duowan.supersdk.util.StringUtil;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Requests to the SDK's server. Its base URL is one setting, the manifest meta-data
 * YYPLAYSDK_SERVER_URL, read at each request.
 */
public class SdkHttp {
    public static final String SERVER_URL = "YYPLAYSDK_SERVER_URL";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The server's URL of the path, e.g. "account/guest".
     */
    public static String url(String path) {
        return StringUtil.getMetaData(SdkContextHolder.context, SERVER_URL) + path;
    }

    /**
     * Posts a form of key, value pairs (a null value is left out) to the path; the answer goes
     * to the callback.
     */
    public static void post(String path, Callback callback, String... keysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                form.add(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        CLIENT.newCall(new Request.Builder().url(url(path)).post(form.build()).build()).enqueue(callback);
    }
}
