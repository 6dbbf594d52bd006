/*
 * Wraps one shared OkHttpClient. submitStringHttpRequest queues a GET, and OkHttp's background
 * callback hands both outcomes to the main looper through a Handler, so both listeners run on the
 * UI thread. Non-2xx statuses and body read errors go down the same failure path as network
 * errors.
 */
package com.duowan.supersdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the channel layer's requests off the main thread and answers on it.
 */
public class HttpRequestManager {
    /**
     * A single instance, so every request shares one client and its connection pool.
     */
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * GETs the URL: a 2xx answer's body (as text) goes to the listener; no answer or another
     * status goes to the error listener.
     */
    public void submitStringHttpRequest(String url, final ResponseListener listener,
                                        final ResponseErrorListener errorListener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onErrorResponse(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Final, so that the main-thread Runnable below can capture it.
                final String body;
                // try-with-resources closes the response on every path, including when the status
                // error below is thrown.
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        // A non-2xx status becomes an IOException; for example, a 404 reaches the
                        // error listener with the message "HTTP 404".
                        throw new IOException("HTTP " + answer.code());
                    }
                    body = answer.body().string();
                } catch (IOException e) {
                    // Reuses the failure path, so the error listener is also called on the main
                    // thread. The return keeps the success post from running as well.
                    onFailure(call, e);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(body);
                    }
                });
            }
        });
    }
}
